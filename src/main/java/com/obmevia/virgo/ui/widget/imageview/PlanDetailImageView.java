/*
 * An ImageView that always measures its height as 600/1080 of the width it is offered, whatever
 * height the parent asks for.
 */
package com.obmevia.virgo.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PlanDetailImageView extends ImageView {

    public PlanDetailImageView(Context context) {
        super(context);
    }

    public PlanDetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanDetailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by the superclass is overwritten below. Only the size of the width spec
        // affects the result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;

        // Multiplying before dividing keeps integer precision: 1080 gives 600, 540 gives 300, and
        // 100 gives 60000 / 1080 = 55.
        height = width * 600 / 1080;

        setMeasuredDimension(width, height);
    }
}
