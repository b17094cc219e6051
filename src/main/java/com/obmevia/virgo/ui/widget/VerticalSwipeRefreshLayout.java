/*
 * Keeps SwipeRefreshLayout from claiming gestures that travel far sideways. On each down event the
 * X position is stored. On a move whose horizontal distance from that point exceeds the touch slop
 * plus 60px, the layout declines to intercept and leaves the gesture to its children. Every other
 * case goes to SwipeRefreshLayout's own check.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义下拉刷新布局
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

	private int mTouchSlop;
	private float mPrevX;

	public VerticalSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 记录手指按下时的位置
				mPrevX = event.getX();
				break;

			case MotionEvent.ACTION_MOVE:
				// 滑动距离,用于决定是否刷新
				final float eventX = event.getX();
				float xDiff = Math.abs(eventX - mPrevX);

				// 增加60px通过缓冲
				if (xDiff > mTouchSlop + 60) {
					return false;
				}
		}
		return super.onInterceptTouchEvent(event);
	}
}
