/*
 * An ImageView that, once given the source image's pixel size, sizes its height so that the view
 * keeps that image's proportions at the offered width. Until both sizes are positive, it measures
 * like a plain ImageView.
 */
package com.obmevia.virgo.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    private int originalWidth;

    private int originalHeight;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the values and does not request a layout. The new ratio takes effect at the next
     * measure pass.
     */
    public void setOriginalSize(int width, int height) {
        originalWidth = width;
        originalHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (originalWidth <= 0 || originalHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // For example, an 800x600 original gives a ratio of 1.333, so an offered width of 400
            // yields a height of 300.
            float ratio = (float) originalWidth / originalHeight;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // With a width of 0, as under an unspecified spec, the height spec's own size is kept
            // rather than dividing 0.
            if (width > 0) {
                height = (int) (width / ratio);
            }
            setMeasuredDimension(width, height);
        }
    }
}
