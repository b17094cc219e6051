/*
 * Paints one circle and one arc with separate paints that share a stroke width, both centred in
 * the view with mInnerSize as the diameter. onMeasure fills mInnerSize from the measured size
 * until setInnerSize fixes it. Every setter invalidates, so the next onDraw picks up the new
 * progress, max, colours or width. Only a Context constructor exists, so the view is built in
 * code.
 */
package com.obmevia.virgo.ui.widget.countwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The ring of CountDownView and RestView: a background circle of circleWidth and a progress arc
 * that starts at the top and runs clockwise over progress / max of the circle. innerSize is the
 * diameter, the shorter side of the view unless set.
 */
public class RoundView extends View {

    private int mMax = 100;
    /**
     * Starts at 100 of 100, which draws a full ring.
     */
    private int mProgress = 100;
    private int mInnerSize;
    /**
     * Once true, onMeasure no longer overwrites mInnerSize.
     */
    private boolean mInnerSizeSet;
    private boolean mShowCircle = true;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTempRectF = new RectF();

    public RoundView(Context context) {
        super(context);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // Both strokes are 1 px until setCircleWidth changes them.
        mCirclePaint.setStrokeWidth(1);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mInnerSizeSet) {
            mInnerSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float midX = getMeasuredWidth() / 2f;
        float midY = getMeasuredHeight() / 2f;
        // The stroke is centred on the path, so the radius leaves half of it inside the view.
        float radius = mInnerSize / 2f - mCirclePaint.getStrokeWidth() / 2f;
        // A stroke as wide as the inner size leaves no radius, and then nothing is painted; an
        // inner size of 100 with a width of 10 gives a radius of 45.
        if (radius <= 0) {
            return;
        }
        // The arc's oval is the square around the circle, so the arc lies exactly on top of it.
        mTempRectF.set(midX - radius, midY - radius, midX + radius, midY + radius);
        if (mShowCircle) {
            canvas.drawCircle(midX, midY, radius, mCirclePaint);
        }
        // A max of zero or below skips the arc, which also avoids dividing by zero.
        if (mProgress > 0 && mMax > 0) {
            // -90 degrees is the top, and the sweep is progress/max of 360; 30 of 120 sweeps 90
            // degrees clockwise.
            canvas.drawArc(mTempRectF, -90, 360f * mProgress / mMax, false, mProgressPaint);
        }
    }

    public int getMax() {
        return mMax;
    }

    public void setProgressMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgressAndMax(int progress, int max) {
        mProgress = progress;
        mMax = max;
        invalidate();
    }

    public int getProgressColor() {
        return mProgressPaint.getColor();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public int getCircleColor() {
        return mCirclePaint.getColor();
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    /** Stroke width of both the circle and the progress arc. */
    public void setCircleWidth(int width) {
        mCirclePaint.setStrokeWidth(width);
        mProgressPaint.setStrokeWidth(width);
        invalidate();
    }

    public int getInnerSize() {
        return mInnerSize;
    }

    public void setInnerSize(int innerSize) {
        mInnerSize = innerSize;
        // Fixes the diameter for later measures; only a redraw is requested, not a new layout.
        mInnerSizeSet = true;
        invalidate();
    }

    public void setShowCircle(boolean showCircle) {
        mShowCircle = showCircle;
        invalidate();
    }
}
