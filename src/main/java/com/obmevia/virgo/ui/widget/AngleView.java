/*
 * Adds no behaviour of its own: each of the three standard view constructors passes its arguments
 * unchanged to the JoinedView constructor with the same signature, so creation from XML and from
 * code both work.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Corner badge: the diagonal band of JoinedView (same AngleView attributes) carrying a short text
 * such as an unread count.
 */
public class AngleView extends JoinedView {

    public AngleView(Context context) {
        super(context);
    }

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
