/*
 * Fills a left-aligned rectangle in a solid color whose width is a percentage of the drawable's
 * bounds. setColor and setProgress change the paint or the percentage and call invalidateSelf so
 * the host redraws.
 */
package com.obmevia.virgo.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ProgressDrawable extends Drawable {
    private int mPaintWidth = 0;
    private int mProgress;
    private int mColor = Color.GRAY;
    private Paint mPaint = new Paint();

    public ProgressDrawable(int color){
        mColor = color;
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mProgress = 0;
    }

    public void setColor(int value){
        mColor = value;
        mPaint.setColor(mColor);
        invalidateSelf();
    }

    /**
     * Values outside 0..100 are clamped, so -5 stores 0 and 140 stores 100.
     */
    public void setProgress(int value){
        if(value < 0){
            value = 0;
        }else if(value > 100){
            value = 100;
        }

        mProgress = value;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // At zero progress nothing is drawn. Otherwise the filled width is the bounds width times
        // progress over 100, truncated: bounds 300 px wide at progress 40 give 120 px, drawn from
        // the left edge.
        if(mProgress != 0){
            Rect rect = getBounds();
            int width = (int) (rect.width()*mProgress*1.0f/100);
            canvas.drawRect(new Rect(rect.left, rect.top, width+rect.left, rect.bottom), mPaint);
        }
    }

    @Override
    public void setAlpha(int i) {
        mPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 1 - mPaint.getAlpha();
    }
}
