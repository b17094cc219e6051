package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Summary: An overlay layout that, while visible, intercepts all touch events,
 * so its children never get to consume them.
 */
public class OverlayDisableBehindRelativeLayout extends RelativeLayout {
    public OverlayDisableBehindRelativeLayout(Context context) {
        super(context);
    }

    public OverlayDisableBehindRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayDisableBehindRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While VISIBLE, every gesture is taken from the children, so none of them get touch events.
     * In any other state the children receive events as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getVisibility() == View.VISIBLE;
    }
}
