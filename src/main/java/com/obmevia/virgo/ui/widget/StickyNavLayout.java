/*
 * Moves all three children together by changing this layout's own scrollY, which ranges from 0 to
 * the top view's height. onMeasure makes the layout taller than its parent by exactly that height
 * and gives the content the parent height minus the bar. Scrolled fully up, the bar therefore sits
 * at the top and the content fills the rest. Nested pre-scrolls, direct drags and setTopViewHeight
 * all funnel through the clamping scrollTo override.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obmevia.virgo.R;

/**
 * Vertical layout of a top view, a navigation bar and a content view (ids
 * id_stickynavlayout_topview, id_stickynavlayout_indicator and id_stickynavlayout_viewpager).
 * Scrolling up first scrolls the top view away until the bar sticks at the top; the content fills
 * the height below the bar and scrolls after that. Scrolling down brings the top view back once
 * the content is at its start. Nested scrolls of the content and drags on the layout itself both
 * move it.
 */
public class StickyNavLayout extends LinearLayout {

    private View mTop;
    private View mNav;
    private View mContent;
    /**
     * -1 means unset, and getMaxScroll then falls back to the top view's measured height.
     */
    private int mTopViewHeight = -1;
    private float mLastY;

    public StickyNavLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public StickyNavLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = findViewById(R.id.id_stickynavlayout_topview);
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mContent = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    /** How far the layout may scroll, i.e. the height that scrolls away above the bar. */
    public void setTopViewHeight(int topViewHeight) {
        mTopViewHeight = topViewHeight;
        // A limit lowered below the current offset pulls the layout back, so the offset stays in
        // range.
        if (getScrollY() > topViewHeight) {
            scrollTo(0, topViewHeight);
        }
    }

    private int getMaxScroll() {
        if (mTopViewHeight >= 0) {
            return mTopViewHeight;
        }
        return mTop == null ? 0 : mTop.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED spec carries no height to fill, so the plain LinearLayout measurement is
        // kept.
        if (mContent == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int navHeight = mNav == null ? 0 : mNav.getMeasuredHeight();
        // With a 1920 px spec and a 120 px bar, the content is measured at exactly 1800 px.
        int contentHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - navHeight);
        // The content width from the first pass is reused; only its height is forced.
        mContent.measure(MeasureSpec.makeMeasureSpec(mContent.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        int topHeight = mTop == null ? 0 : mTop.getMeasuredHeight();
        // The total is top plus bar plus content, which exceeds the spec by the top height; that
        // excess is exactly the scroll range.
        setMeasuredDimension(getMeasuredWidth(), topHeight + navHeight + contentHeight);
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy calls scrollTo, so every scroll, including those from onNestedPreScroll
        // and onTouchEvent, is clamped to 0..getMaxScroll().
        super.scrollTo(x, Math.max(0, Math.min(y, getMaxScroll())));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted; horizontal movement of the content is left
        // alone.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward finger motion (dy > 0) is taken first until the top view is gone. Downward motion
        // is taken only once the child cannot scroll further toward its start, so the list returns
        // to its top before the header comes back.
        boolean hideTop = dy > 0 && getScrollY() < getMaxScroll();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Only the distance actually moved is reported, and the rest of dy goes back to the
            // child; at scrollY 190 of a 200 maximum with dy 30, 10 is consumed and 20 is left.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Returning true on down is needed for the moves to be delivered.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A finger moving up lowers y, which gives a positive delta and scrolls the top
                // view away.
                scrollBy(0, (int) (mLastY - y));
                mLastY = y;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
