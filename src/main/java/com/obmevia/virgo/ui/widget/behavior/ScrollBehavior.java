/*
 * Lets a CoordinatorLayout child mirror the vertical scroll of a nested-scrolling sibling. Only
 * vertical nested scrolls are accepted. After each scroll step the child's scrollY is set to the
 * target's, and flings are handed to the child itself.
 */
package com.obmevia.virgo.ui.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class ScrollBehavior extends CoordinatorLayout.Behavior<View> {

    public ScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning false for horizontal-only scrolls means the later nested-scroll callbacks are
        // not invoked for them.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // consumed is left untouched, so the target still scrolls the full dy; the child copies
        // the resulting offset in onNestedScroll, once the target has scrolled.
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Copies the target's absolute offset rather than adding dyConsumed, so the child lands on
        // the same scrollY as the target after every step.
        child.setScrollY(target.getScrollY());
    }

    /**
     * The child must be a NestedScrollView, or the cast throws. Returning true reports the fling
     * as consumed.
     */
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        ((NestedScrollView) child).fling((int)velocityY);
        return true;
    }
}
