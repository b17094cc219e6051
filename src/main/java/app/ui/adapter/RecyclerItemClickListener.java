/*
 * Turns taps and long presses on a RecyclerView into item callbacks. Touch events reaching this
 * listener are fed to a gesture detector. Its handler finds the child under the finger and passes
 * that child's view holder and adapter position to onItemClick or onItemLongClick, which
 * subclasses implement.
 */
package app.ui.adapter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;

    private RecyclerView recyclerView;

    /**
     * The detector is bound to this recyclerView; the rv arguments of the touch callbacks are not
     * used for lookups.
     */
    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureHandler());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returns false so the gesture is never taken from the children; the detector only
        // observes the events.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position);

    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A touch between items finds no child and fires no callback, but the tap is still
            // reported as handled.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            RecyclerView.ViewHolder viewHolder;
            if (childView != null) {
                viewHolder = recyclerView.getChildViewHolder(childView);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending, and it is passed on unchanged.
                onItemClick(viewHolder, viewHolder.getAdapterPosition());
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            RecyclerView.ViewHolder viewHolder;
            if (childView != null) {
                viewHolder = recyclerView.getChildViewHolder(childView);
                // Same lookup as a tap. A long press over empty space fires nothing.
                onItemLongClick(viewHolder, viewHolder.getAdapterPosition());
            }
            super.onLongPress(e);
        }
    }
}
