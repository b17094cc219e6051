/*
 * setViewPager registers this view as a page listener and replays the current item through
 * onPageSelected, which folds the pager position into a dot index and asks for a new layout and a
 * redraw. getRealCount reads the adapter at every measure and draw, using BasePagerAdapter's real
 * count when the adapter is one, so the dot row follows adapter changes at the next layout. Every
 * page callback passes the raw pager position, not the folded index, to the listener set by
 * setOnPageChangeListener.
 */
package com.obmevia.virgosdk.widget.autoscrollpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import app.ui.adapter.BasePagerAdapter;

/**
 * Row of dots under an AutoScrollViewPager, one per real page (a looping adapter's pages are
 * counted once), with the current page's dot filled. It listens to the pager and hands every page
 * event on to its own listener.
 */
public class AutoScrollPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AutoScrollViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mRadius;

    public AutoScrollPageIndicator(Context context) {
        super(context);
        init();
    }

    public AutoScrollPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The dot radius is 3dp in pixels; dots sit 4 radii apart, centre to centre.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mFillPaint.setColor(Color.WHITE);
        // White at half alpha is used for the dots of the other pages.
        mEmptyPaint.setColor(0x80FFFFFF);
    }

    public void setViewPager(AutoScrollViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        onPageSelected(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getRealCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof BasePagerAdapter ? ((BasePagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getRealCount();
        // Each dot gets a slot 4 radii wide, so 5 pages at 3dp give a 60dp row plus padding; the
        // height is one dot's diameter.
        int width = (int) (count * mRadius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getRealCount();
        // With one page or none no dots are drawn, though onMeasure still reserves their width.
        if (count <= 1) {
            return;
        }
        float step = mRadius * 4;
        // This centres the row, and startX is the centre of the first slot: at a width of 200px, a
        // step of 12px and 5 dots, startX = (200 - 60) / 2 + 6 = 76.
        float startX = (getWidth() - step * count) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, mRadius, i == mCurrentPage ? mFillPaint : mEmptyPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = getRealCount();
        // The position is taken modulo the real count, so with 4 real pages a looping position of
        // 9 gives dot 1.
        mCurrentPage = count == 0 ? 0 : position % count;
        // requestLayout lets the measured width follow a change in the page count.
        requestLayout();
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
