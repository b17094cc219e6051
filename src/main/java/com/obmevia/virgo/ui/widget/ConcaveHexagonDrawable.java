/*
 * Draws the stroked outline of a six-point shape whose left and right sides are notched inward to
 * the vertical midpoint, plus optional gray dashed lines just inside the top and bottom edges. The
 * constructor fixes the colour and dash flag, the setters can change colour, notch angle and dash
 * flag later, and draw rebuilds every path from the current bounds each time. None of the setters
 * requests a redraw, so a change shows only on the next draw.
 */
package com.obmevia.virgo.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ConcaveHexagonDrawable extends Drawable {

    private int mColor;
    private Paint mPaint;
    private Paint mDashPaint;
    /**
     * Angle in degrees between each notched side and the vertical. It sets how far the notch
     * points move inward: tan(30°) is about 0.577.
     */
    private int mVerticalAngle;
    private boolean mDrawDash = false;
    private int mPaintWidth=5;

    public void setmDrawDash(boolean mDrawDash) {
        this.mDrawDash = mDrawDash;
    }

    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    public void setmVerticalAngle(int mVerticalAngle) {
        this.mVerticalAngle = mVerticalAngle;
    }

    public ConcaveHexagonDrawable(int color, boolean drawDash) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mColor = color;
        mVerticalAngle = 30;
        mDrawDash = drawDash;
        if (mDrawDash) {
            mDashPaint = new Paint();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Horizontal depth of each notch. Because height/2 is integer division, a height of 100 at
        // 30 degrees gives 50 * 0.577 = 28.87, which truncates to 28.
        int dData = (int) ( height/2* Math.tan(Math.toRadians(mVerticalAngle)));
        Path path = new Path();
        // The outline runs top-left, in to the left notch point, bottom-left, bottom-right, in to
        // the right notch point, top-right, then closes back along the top edge.
        path.moveTo(0, 0);
        path.lineTo(dData, height/2);
        path.lineTo(0, height);
        path.lineTo(width, height);
        path.lineTo(width-dData, height/2);
        path.lineTo(width, 0);
        path.close();
        mPaint.setColor(mColor);
        mPaint.setAlpha(255);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaint);

        if (!mDrawDash) {
            return;
        }
        // The paint is created here as well because setmDrawDash(true) can enable dashes on an
        // instance constructed without them.
        if (mDashPaint == null) {
            mDashPaint = new Paint();
        }
        mDashPaint.setColor(Color.GRAY);
        mPaint.setAlpha(150);
        mDashPaint.setStyle(Paint.Style.STROKE);
        Path curvePath = new Path();
        // Insets the upper dashed line so it starts where the slanted side sits 20 px below the
        // top, plus the stroke width. At 30 degrees that is 5 + (int) 11.5 = 16, so the line runs
        // from x 16 to width - 16.
        int dataWeight = mPaintWidth + (int) (20 * Math.tan(Math.toRadians(mVerticalAngle)));
        curvePath.moveTo(dataWeight, 20);
        curvePath.lineTo(width - dataWeight, 20);

        DashPathEffect pe = new DashPathEffect(
                new float[]{5f, 5f, 5f, 5f}, 1f);
        mDashPaint.setPathEffect(pe);//下划线虚实线
        canvas.drawPath(curvePath, mDashPaint);

        // The lower line sits 10 px above the bottom and uses a 10 px slant inset. At 30 degrees
        // that gives 5 + (int) 5.77 = 10.
        height = height - 10;
        dataWeight = mPaintWidth +(int) (10 * Math.tan(Math.toRadians(mVerticalAngle)));
        curvePath = new Path();
        curvePath.moveTo(dataWeight, height);
        curvePath.lineTo(width - dataWeight, height);
        canvas.drawPath(curvePath, mDashPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 1-mPaint.getAlpha();
    }
}
