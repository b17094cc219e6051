/*
 * Keeps a header view that is not a child of the list: onMeasure measures it, onLayout and
 * onScroll pass the first visible position to configureHeaderView, which asks the adapter for the
 * group's pin state and places the header at the top or pushed above it, and dispatchDraw paints
 * it over the rows. The list installs itself as its own scroll listener and forwards events to a
 * listener set from outside. Touches landing on the visible header are taken by the list and, on
 * release inside it, toggle that group. Nothing is pinned unless both a header view and a
 * PinnedHeaderAdapter are set.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose current group header stays pinned at the top while its children scroll
 * under it; the next group's header pushes it up. The adapter fills the pinned header view for each
 * group (PinnedHeaderAdapter). Tapping the pinned header collapses or expands that group.
 */
public class PinnedExpandedListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface PinnedHeaderAdapter {
        /** Hidden: no group at the top, or the group is collapsed. */
        int PINNED_HEADER_GONE = 0;
        /** Shown at the top. */
        int PINNED_HEADER_VISIBLE = 1;
        /** Being pushed up by the next group. */
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedGroupState(int groupPosition, int childPosition);

        void configurePinnedHeader(View header, int groupPosition, int alpha, int y);

        void setPinnedOffset(int groupPosition, int offset);

        int getPinnedOffset(int groupPosition);
    }

    /**
     * Never added as a child; its size and position are kept in mHeaderWidth, mHeaderHeight and
     * its own layout.
     */
    private View mHeaderView;
    /**
     * Set only by configureHeaderView; it gates both drawing and header touch handling.
     */
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private PinnedHeaderAdapter mAdapter;
    /**
     * The caller's scroll listener; this view remains the list's real listener and forwards to it.
     */
    private OnScrollListener mOuterScrollListener;
    private boolean mHeaderTouched;

    public PinnedExpandedListView(Context context) {
        super(context);
        init();
    }

    public PinnedExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedExpandedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // super is called directly because the override below would only store this as the outer
        // listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Replaces only the forwarded listener, so pinning keeps working whatever the caller
        // installs.
        mOuterScrollListener = listener;
    }

    /** The view drawn as the pinned group header. */
    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            if (mHeaderView.getLayoutParams() == null) {
                // measureChild reads the child's layout params, so a header without any gets full
                // width and wrapped height.
                mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // The fading edge is turned off while a header is set and is not turned back on if the
            // header is later cleared.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter leaves mAdapter null, and
        // configureHeaderView then keeps the header hidden.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, so its width follows the list.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header is reset to the top after every layout, then configured for the current
            // first row.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null) {
            return;
        }
        long packed = getExpandableListPosition(position);
        int groupPosition = getPackedPositionGroup(packed);
        // For a group row the child position is -1, so the adapter can tell a group row from one
        // of its children.
        int childPosition = getPackedPositionChild(packed);
        int state = mAdapter.getPinnedGroupState(groupPosition, childPosition);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, groupPosition, 255, 0);
                // Layout is redone only when the header has moved, so a scroll that keeps it at
                // the top does no relayout.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child the header counts as fully visible and stays in place.
                int bottom = firstView == null ? mHeaderHeight : firstView.getBottom();
                // With a 60 px header and the first row's bottom at 40, y is -20; once that bottom
                // is 60 or more, y is 0.
                int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
                // The same example gives alpha 255 * 40 / 60 = 170, fading as the header is pushed
                // out; a zero height avoids dividing by zero and keeps alpha 255.
                int alpha = mHeaderHeight == 0 ? 255 : 255 * (mHeaderHeight + y) / mHeaderHeight;
                mAdapter.configurePinnedHeader(mHeaderView, groupPosition, alpha, y);
                // The adapter is told the offset for this group so it can keep it per group.
                mAdapter.setPinnedOffset(groupPosition, y);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                }
                mHeaderVisible = true;
                break;
            default:
                // The gone state and any value the adapter returns outside the constants all hide
                // the header.
                mHeaderVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            // Drawn after the rows so it covers them; drawChild paints it although it is not a
            // child.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking a down inside the header means the rows under it never see that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInHeader(ev)) {
            mHeaderTouched = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderTouched) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHeaderTouched = false;
                // The group is toggled only if the finger is released still inside the header; a
                // cancel just ends the gesture.
                if (action == MotionEvent.ACTION_UP && isInHeader(ev)) {
                    toggleHeaderGroup();
                }
            }
            // Every event of a header gesture is consumed, so the list does not scroll while it
            // lasts.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isInHeader(MotionEvent ev) {
        // Bounds are inclusive and use the header's laid-out position, which may sit above the top
        // when pushed up.
        return mHeaderVisible && mHeaderView != null
                && ev.getX() >= mHeaderView.getLeft() && ev.getX() <= mHeaderView.getRight()
                && ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
    }

    private void toggleHeaderGroup() {
        // The pinned header always belongs to the group of the first visible row.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packed);
        if (groupPosition < 0) {
            return;
        }
        if (isGroupExpanded(groupPosition)) {
            collapseGroup(groupPosition);
            // After collapsing, the group is selected so the list moves to show it near the top.
            setSelectedGroup(groupPosition);
        } else {
            expandGroup(groupPosition);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is updated before the caller hears about the scroll.
        configureHeaderView(firstVisibleItem);
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
