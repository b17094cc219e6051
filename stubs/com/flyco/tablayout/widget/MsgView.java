/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), a tab bar that is not served here. A small
 * working view: it shows one tab per entry with an indicator under the selected one, reports taps
 * on the tabs, and shows or hides a badge on a tab; only the members the app calls.
 */
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A round red badge on a tab: a dot, or a short count. */
public class MsgView extends TextView {
    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        // Attributes reach only TextView, so the badge attributes FlycoTabLayout's MsgView reads
        // are ignored.
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.rgb(0xF4, 0x43, 0x36));
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
