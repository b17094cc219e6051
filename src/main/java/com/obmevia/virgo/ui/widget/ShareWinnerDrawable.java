/*
 * Draws a ring of short radial ticks around the center of its bounds, each with a dot just inside
 * it, then a thin circle. Everything is drawn in the color given to the constructor. Alpha and
 * color filter changes go straight to the single paint.
 */
package com.obmevia.virgo.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ShareWinnerDrawable extends Drawable {
    private Paint paint;
    private int fillColor;
    public ShareWinnerDrawable(int color) {
        paint = new Paint();
        paint.setAntiAlias(true);
        fillColor = color;
        paint.setColor(fillColor);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();

        int angle = 90;

        // Each pass draws a tick from y 0 to 5 and a dot at y 10 above the center, then rotates
        // the canvas 4 degrees about the center. The 90 passes add up to a full 360-degree turn.
        for (int i=0; i< angle; i++) {
            paint.setStrokeWidth(1);
            canvas.drawLine(rect.centerX(), 0, rect.centerX(), 5 , paint);

            paint.setStrokeWidth(3);
            canvas.drawPoint(rect.centerX(), 10 , paint);

            canvas.rotate(4, rect.centerX(), rect.centerY());
        }

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        // Radius is half the bounds width minus 5, drawn with the stroke style set just above.
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.abs(rect.right - rect.left) / 2 - 5, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return (1 - paint.getAlpha());
    }
}
