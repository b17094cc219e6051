/*
 * Fills an isosceles triangle across the full bounds with one path, which is rebuilt on every draw
 * so that a change of bounds takes effect at once. The protected constructor's down flag chooses
 * the edge that holds the tip; the public constructor always points up.
 */
package com.obmevia.virgo.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Solid triangle pointing up, filling the bounds (rank went up); DownTriangleDrawable is the same
 * triangle pointing down.
 */
public class TriangleDrawable extends Drawable {

    /**
     * setAlpha and setColorFilter change this paint, so they apply to every later draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws and reset each time before the three corners are added.
     */
    private final Path mPath = new Path();
    private final boolean mDown;

    public TriangleDrawable(int color) {
        this(color, false);
    }

    protected TriangleDrawable(int color, boolean down) {
        mDown = down;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The tip is on the edge the triangle points to, the base on the opposite edge.
        int tip = mDown ? b.bottom : b.top;
        int base = mDown ? b.top : b.bottom;
        mPath.reset();
        // For bounds (0,0,40,20) pointing up, the tip is (20,0) and the base corners are (40,20)
        // and (0,20).
        mPath.moveTo(b.exactCenterX(), tip);
        mPath.lineTo(mDown ? b.left : b.right, base);
        mPath.lineTo(mDown ? b.right : b.left, base);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners of the bounds outside the triangle stay
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
