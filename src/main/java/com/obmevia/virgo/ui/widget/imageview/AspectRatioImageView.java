/*
 * An ImageView whose height always follows from its measured width divided by a width-to-height
 * ratio. The ratio comes from the ariAspectRatio XML attribute, or from the default when the
 * attribute is absent.
 */
package com.obmevia.virgo.ui.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obmevia.virgo.R;

public class AspectRatioImageView extends ImageView {
    /**
     * Width divided by height, used whenever the layout gives no ratio.
     */
    private static final float DEFAULT_ASPECT_RATIO = 2.347826f;

    private float mAspectRatio = DEFAULT_ASPECT_RATIO;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        // Without attributes the field keeps its initializer, the default ratio.
        if (null == typedArray) {
            return ;
        }

        // When the aspect ratio is unset the default ratio is used.
        mAspectRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_ariAspectRatio, DEFAULT_ASPECT_RATIO);
        // The TypedArray goes back to the framework here and must not be read after this point.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, and the float result is truncated. For example, width 100
        // gives 100 / 2.347826 ≈ 42.59, so the height is 42.
        int height = (int)(width / mAspectRatio);
        setMeasuredDimension(width, height);
    }
}
