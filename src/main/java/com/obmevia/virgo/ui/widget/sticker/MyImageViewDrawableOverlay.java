/*
 * Stickers live in one list whose order is both drawing order and hit priority: later entries are
 * drawn over earlier ones and are tested first on a touch. Each redraw hands every sticker the
 * view's current image matrix, so they follow zoom and pan. A touch down picks the selected and
 * dragged sticker, later moves drag it, and lifting ends the drag. Removing a sticker also clears
 * those two references.
 */
package com.obmevia.virgo.ui.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * Zoomable image view that carries the placed stickers: it draws them over the image through its
 * current matrix, selects the one touched, drags it, and reports a tap on its delete button.
 * Touches that miss every sticker zoom the view as usual.
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    /**
     * Draw order, bottom first; addHighlightView keeps the same sticker from being added twice.
     */
    private final List<MyHighlightView> mHighlightViews = new ArrayList<MyHighlightView>();
    private MyHighlightView mSelected;
    /**
     * Set only by a down on a sticker's move area and cleared on up, cancel or removal; while it
     * is set, moves go to the sticker instead of the zoom.
     */
    private MyHighlightView mDragging;
    /**
     * Last touch point of the drag, so each move passes only the change since the previous event.
     */
    private float mLastX;
    private float mLastY;

    public MyImageViewDrawableOverlay(Context context) {
        super(context);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHighlightView(MyHighlightView view) {
        if (!mHighlightViews.contains(view)) {
            mHighlightViews.add(view);
        }
        invalidate();
    }

    /**
     * Clearing mSelected and mDragging keeps later touches and selection changes from reaching a
     * sticker that is no longer shown.
     */
    public void removeHightlightView(MyHighlightView view) {
        mHighlightViews.remove(view);
        if (mSelected == view) {
            mSelected = null;
        }
        if (mDragging == view) {
            mDragging = null;
        }
        invalidate();
    }

    /**
     * The old selection is unmarked before the new one is marked, so at most one sticker shows as
     * selected; null just clears it.
     */
    public void setSelectedHighlightView(MyHighlightView view) {
        if (mSelected != null) {
            mSelected.setSelected(false);
        }
        mSelected = view;
        if (view != null) {
            view.setSelected(true);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyHighlightView view : mHighlightViews) {
            // Set on every draw because the matrix changes with each zoom and pan.
            view.setMatrix(getImageViewMatrix());
            view.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The last drawn (topmost) sticker wins.
                for (int i = mHighlightViews.size() - 1; i >= 0; i--) {
                    MyHighlightView view = mHighlightViews.get(i);
                    int hit = view.hitTest(x, y);
                    // A hit on the delete button is handled by the sticker itself, and the touch
                    // ends here.
                    if (hit == MyHighlightView.HIT_DELETE) {
                        view.onDeleteClicked();
                        return true;
                    } else if (hit == MyHighlightView.HIT_MOVE) {
                        setSelectedHighlightView(view);
                        mDragging = view;
                        mLastX = x;
                        mLastY = y;
                        return true;
                    }
                }
                // Missed every sticker: the selection is dropped and the break passes the down on
                // to the zoom handling.
                setSelectedHighlightView(null);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging != null) {
                    // Deltas are in view pixels; for example, a move from (100,200) to (110,195)
                    // gives (10,-5).
                    mDragging.moveBy(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consumed so that the zoom handler, which never saw this gesture's down, gets no
                // up either.
                if (mDragging != null) {
                    mDragging = null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
