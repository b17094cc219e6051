/*
 * Draws a flat-topped hexagon that fills the drawable's bounds. The shape is painted filled at the
 * stored alpha, then outlined in the same color at full opacity with a 5px stroke.
 */
package com.obmevia.virgo.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 六边形
 */
public class HexagonDrawable extends Drawable {
    /**
     * the shape paint
     */
    private Paint mPaint = new Paint();
    /**
     * the fill color
     */
    private int mFillColor;
    /**
     * the fill alpha
     */
    private int mAlpha;

    /**
     * 六边形
     */
    public HexagonDrawable(int fillColor, int alpha) {
        mPaint.setAntiAlias(true);
        mFillColor = fillColor;
        mAlpha = alpha;
        mPaint.setColor(mFillColor);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect limit = getBounds();
        int w = limit.width();
        int h = limit.height();

        // The side vertices sit a third of the height in from each end, with coordinates measured
        // from (0,0) rather than the bounds' origin. For 300×90, x = 30 and the vertices are
        // (0,45), (30,90), (270,90), (300,45), (270,0) and (30,0).
        int x = h/3;
        Path hex = new Path();
        hex.moveTo(0,     h/2);
        hex.lineTo(x,     h);
        hex.lineTo(w-x,   h);
        hex.lineTo(w,     h/2);
        hex.lineTo(w-x,   0);
        hex.lineTo(x,     0);
        hex.close();

        // paint inside only
        mPaint.setAlpha(mAlpha);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(hex, mPaint);

        // paint stroke only
        // for border in hex
        mPaint.setAlpha(255);
        mPaint.setStrokeWidth(5);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(hex, mPaint);
    }
    /**
     * 设置透明度
     */
    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 1 - mPaint.getAlpha();
    }
}
