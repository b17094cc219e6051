/*
 * Stand-in for HListView (it.sephiroth.android.library.widget), a horizontal list view that is not
 * served here. A small working view: it lays out its adapter's views side by side, scrolls them
 * sideways, reports item clicks and keeps the checked items; only the members the app calls, with
 * the fields and methods the app's ChoiceModeWrapper reaches made public.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setAdapter(T adapter);

    public abstract T getAdapter();

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Tells the click listener, if any, that the item at position was clicked. */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        // Android plays this sound on the list and allows a null view; here it plays on the item,
        // so null throws.
        view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
