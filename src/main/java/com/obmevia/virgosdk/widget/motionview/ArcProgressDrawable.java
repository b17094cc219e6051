/*
 * The constructor takes the sweep angle and centre colour from an ArcBuilder and builds the three
 * paints, with the ring colour supplied by the subclass. drawIn gets the ring radius, lets the
 * subclass draw its outline and progress arcs through drawArcs, and then fills the centre over
 * them. setProgress stores the value unclamped and invalidates, and subclasses read mProgress and
 * mSweepAngle in drawArcs.
 */
package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * What the ring counter and the jump rope share: an outline paint, a round-capped ring paint for
 * the progress arcs, a filled centre drawn where a centre colour is set, a sweep angle and a
 * progress in percent (0-100).
 */
public abstract class ArcProgressDrawable extends RingProgressDrawable {

    protected final Paint mOutlinePaint;
    protected final Paint mRingPaint;
    private final Paint mCenterPaint;
    protected final int mSweepAngle;
    private final int mCenterColor;
    protected float mProgress;

    protected ArcProgressDrawable(ArcBuilder<?> builder, int ringColor) {
        super(builder);
        mSweepAngle = builder.sweepAngle;
        mCenterColor = builder.centerColor;
        mOutlinePaint = strokePaint(builder.outlineOrBgColor(), Paint.Cap.BUTT, true);
        mRingPaint = strokePaint(ringColor, Paint.Cap.ROUND, true);
        mCenterPaint = fillPaint(mCenterColor, true);
    }

    @Override
    protected void drawIn(Canvas canvas, float cx, float cy, float size) {
        float radius = ringRadius(cx, cy, size);
        drawArcs(canvas, cx, cy, radius);
        // A centre colour of 0, the builder default, draws no disc; otherwise the disc fills the
        // ring's inside edge, at the radius minus the ring width.
        if (mCenterColor != 0) {
            canvas.drawCircle(cx, cy, radius - mRingWidth, mCenterPaint);
        }
    }

    /** Draws the outline and the progress on mArcRect, a ring of the given radius round (cx, cy). */
    protected abstract void drawArcs(Canvas canvas, float cx, float cy, float radius);

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    /** Adds the ring colour, sweep angle (360 unless set) and centre colour. */
    public abstract static class ArcBuilder<B extends ArcBuilder<B>> extends RingBuilder<B> {
        int ringColor;
        int sweepAngle = 360;
        int centerColor;

        /**
         * self() returns the concrete builder type, so chained calls keep the subclass's methods.
         */
        public B withRingColor(int ringColor) {
            this.ringColor = ringColor;
            return self();
        }

        public B withSweepAngle(int sweepAngle) {
            this.sweepAngle = sweepAngle;
            return self();
        }

        public B withCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return self();
        }
    }
}
