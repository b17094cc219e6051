/*
 * An ImageView that always measures its height as 460/1080 of the width it is offered, ignoring
 * the height spec.
 */
package com.obmevia.virgo.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PlanListItemImageView extends ImageView {

    public PlanListItemImageView(Context context) {
        super(context);
    }

    public PlanListItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanListItemImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This result is replaced by setMeasuredDimension below. Only the size of the width spec
        // is used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;

        // Integer math truncates. For example, 1080 gives 460, and 720 gives 331200 / 1080 =
        // 306.67, so 306.
        height = width * 460 / 1080;

        setMeasuredDimension(width, height);
    }
}
