/*
 * A RecyclerView row holder with a single click forwarder. It is attached to the whole row by
 * enableItemClick or one of its aliases, and to chosen children by
 * setIfRegisterOnItemClickListener. The forwarder reads the listener when the click happens, so
 * the listener can be set before or after the views are wired.
 */
package app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder that reports clicks on the row, and on any child registered with
 * {@link #setIfRegisterOnItemClickListener(View)}, to an {@link OnItemClickListener} together
 * with the row's adapter position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private OnItemClickListener itemClickListener;
    /**
     * One listener object serves the row and every registered child; the View argument tells the
     * listener which one was clicked.
     */
    private final View.OnClickListener clickForwarder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While no listener is set, clicks are dropped.
            if (itemClickListener != null) {
                // The position is read when the click happens, so it follows moves of the row;
                // during a layout change it can be RecyclerView.NO_POSITION.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    };

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** Makes a click on the whole row reach the listener. */
    public void enableItemClick() {
        // This replaces any click listener already set on the row view.
        itemView.setOnClickListener(clickForwarder);
    }

    public void bindItemClick() {
        enableItemClick();
    }

    public void registerItemClick() {
        enableItemClick();
    }

    public void initClickable() {
        enableItemClick();
    }

    public void initFields() {
        enableItemClick();
    }

    /** Makes a click on this child reach the listener as well. */
    public void setIfRegisterOnItemClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(clickForwarder);
        }
    }
}
