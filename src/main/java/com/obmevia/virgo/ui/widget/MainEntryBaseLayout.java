/*
 * RelativeLayout whose size comes from the screen width rather than from its parent. onMeasure
 * sets the width to half the screen minus three entry dimensions, and the height from an aspect
 * ratio read from the arrlAspectRatio attribute, which defaults to 16:9.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

import app.ui.adapter.ScreenUtils;

public class MainEntryBaseLayout extends RelativeLayout {
    /**
     * 1.7777778 is 16/9, taken as width divided by height.
     */
    private float mAspectRatio = 1.7777778F;

    public MainEntryBaseLayout(Context context) {
        this(context, null);
    }

    public MainEntryBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainEntryBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioRelativeLayout);
        if (a != null) {
            mAspectRatio = a.getFloat(R.styleable.AspectRatioRelativeLayout_arrlAspectRatio, 1.7777778F);
            // recycle returns the TypedArray for reuse, so it must follow the last read.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Half of the screen width minus the entry margins; height follows the aspect ratio
        int parentWidth = ScreenUtils.getScreenSize(getContext()).x;
        int parentPadding = getResources().getDimensionPixelSize(R.dimen.entry_line_sep_small)
                + getResources().getDimensionPixelSize(R.dimen.entry_left_margin)
                + getResources().getDimensionPixelSize(R.dimen.entry_right_margin);
        final int w = (parentWidth - parentPadding) / 2;
        final int h = (int) (w / mAspectRatio);
        // Both specs are EXACTLY, so the incoming specs are ignored. For example, a screen of 1080
        // px and padding of 60 px give w 510 and h (int)(510/1.7777778) = 286.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }
}
