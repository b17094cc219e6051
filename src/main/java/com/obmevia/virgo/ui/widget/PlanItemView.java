/*
 * Layout whose height is always computed from its width times the aspect ratio of the
 * default_tr_preview drawable.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

public class PlanItemView extends RelativeLayout {
    private Drawable defaultDrawable;
    private Context mContext;

    public PlanItemView(Context context) {
        this(context, null);
    }

    public PlanItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        loadDefaultDrawable();
    }

    private void loadDefaultDrawable() {
        Resources resources = mContext.getResources();
        defaultDrawable = resources.getDrawable(R.drawable.default_tr_preview);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured by super with the original specs; only this view's own size is
        // overwritten afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height follows the aspect ratio of the default preview drawable.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // This uses integer maths: a 320x180 drawable at width 1080 gives 1080*180/320 = 607. The
        // drawable needs a positive intrinsic width, or this divides by zero.
        int height = width * defaultDrawable.getIntrinsicHeight() / defaultDrawable.getIntrinsicWidth();

        setMeasuredDimension(width, height);
    }
}
