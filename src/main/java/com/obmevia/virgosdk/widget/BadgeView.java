/*
 * The constructor styles the badge as white 11sp centred text on a red rounded shape and gives it
 * FrameLayout params at the top right, so it is ready to sit in a frame. setBadgeCount only sets
 * the text. setBadgeGravity edits those same frame params. setTargetView first detaches the badge
 * from any earlier target, then either adds it directly to a FrameLayout parent or swaps the
 * target for a new frame that holds both the target and the badge.
 */
package com.obmevia.virgosdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count badge pinned to a corner of another view. setTargetView wraps the target in a frame
 * (taking its place and layout in the parent) and lays the badge over it at the badge gravity.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // The padding is 5dp at the sides and 1dp above and below, converted to whole pixels for
        // this screen.
        int h = dipToPixels(5);
        int v = dipToPixels(1);
        setPadding(h, v, h, v);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setBackground(9, Color.RED);
    }

    /** Rounded background of the given corner radius (dp) and colour. */
    public void setBackground(int dipRadius, int badgeColor) {
        float radius = dipToPixels(dipRadius);
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // values round every corner alike.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(badgeColor);
        setBackground(background);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public void setBadgeGravity(int gravity) {
        // The cast requires FrameLayout params, which the constructor sets and which setTargetView
        // keeps by adding the badge to a frame.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Puts the badge over target. */
    public void setTargetView(View target) {
        // Removing the badge from its current parent first lets it move between targets; a null
        // target then leaves it detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A frame parent can hold the badge directly, and since the badge is added last it is
        // drawn over the target.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else if (parent != null) {
            // The new frame takes the target's index and layout params, so the parent lays it out
            // exactly where the target was, while the target is reset to fill the frame; a target
            // with no parent gets no badge.
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            ViewGroup.LayoutParams params = target.getLayoutParams();
            container.setLayoutParams(params);
            target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
            container.addView(target);
            container.addView(this);
        }
    }

    private int dipToPixels(int dip) {
        // applyDimension returns a float and the cast truncates it, so at density 1.5 a value of
        // 5dp becomes 7.5 and then 7 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
