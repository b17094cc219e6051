/*
 * Draws the counter's progress ring on top of the shared ring geometry. It paints an optional
 * filled disc, a full outline arc, and up to three progress arcs in the ring paint, all starting
 * at mStartAngle. mProgress grows over the whole sweep, while the clockwise and anti-clockwise
 * values each cover at most half the sweep, in opposite directions. Each setter stores its
 * percentage and calls invalidateSelf, so the next draw shows it.
 */
package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Ring progress shown behind the counter: an outline ring, a progress arc that grows from the start
 * angle over the sweep angle, two arcs that grow clockwise and anti-clockwise from the start angle,
 * and a filled centre. Progress values are percentages (0-100).
 */
public class CircularProgressDrawable extends ArcProgressDrawable {

    private final Paint mBgPaint;
    private final int mStartAngle;
    private final int mCircleBgColor;
    private float mProgressClockwise;
    private float mProgressAntiClockwise;

    private CircularProgressDrawable(CircularProgressBuilder builder) {
        // A ring colour of 0 counts as unset, so the progress arcs fall back to the area-full
        // colour.
        super(builder, builder.ringColor != 0 ? builder.ringColor : builder.areaFullColor);
        mStartAngle = builder.startAngle;
        mCircleBgColor = builder.circleBgColor;
        // Passing true registers the disc paint for setAlpha, so the disc fades together with the
        // alpha-following paints.
        mBgPaint = fillPaint(mCircleBgColor, true);
    }

    @Override
    protected void drawArcs(Canvas canvas, float cx, float cy, float radius) {
        // A background colour of 0 means no disc is drawn.
        if (mCircleBgColor != 0) {
            canvas.drawCircle(cx, cy, radius, mBgPaint);
        }
        canvas.drawArc(mArcRect, mStartAngle, mSweepAngle, false, mOutlinePaint);
        if (mProgress > 0) {
            // Example: a 360-degree sweep at progress 25 draws 360 * 25 / 100 = 90 degrees.
            canvas.drawArc(mArcRect, mStartAngle, mSweepAngle * mProgress / 100f, false, mRingPaint);
        }
        if (mProgressClockwise > 0) {
            canvas.drawArc(mArcRect, mStartAngle, mSweepAngle / 2f * mProgressClockwise / 100f, false, mRingPaint);
        }
        if (mProgressAntiClockwise > 0) {
            // The negated sweep makes drawArc run counter-clockwise from the start angle. With a
            // 360 sweep at 100 percent, this arc covers 180 degrees and mirrors the clockwise one.
            canvas.drawArc(mArcRect, mStartAngle, -mSweepAngle / 2f * mProgressAntiClockwise / 100f, false, mRingPaint);
        }
    }

    public float getProgress_clockwise() {
        return mProgressClockwise;
    }

    public void setProgress_clockwise(float progress) {
        mProgressClockwise = progress;
        invalidateSelf();
    }

    public float getProgress_anti_clockwise() {
        return mProgressAntiClockwise;
    }

    public void setProgress_anti_clockwise(float progress) {
        mProgressAntiClockwise = progress;
        invalidateSelf();
    }

    public void setPaintCap(Paint.Cap cap) {
        // mRingPaint draws all three progress arcs, so the cap changes them together.
        mRingPaint.setStrokeCap(cap);
        invalidateSelf();
    }

    public static class CircularProgressBuilder extends ArcBuilder<CircularProgressBuilder> {
        /**
         * -90 puts the start at the top, since Canvas angles count clockwise from the 3 o'clock
         * position.
         */
        int startAngle = -90;
        int areaFullColor;

        public CircularProgressBuilder withStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        /** Colour of the progress arcs where no ring colour is set. */
        public CircularProgressBuilder withAreaFullColor(int areaFullColor) {
            this.areaFullColor = areaFullColor;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(this);
        }
    }

    /** Same builder under the name the live counter uses. */
    public static class Builder extends CircularProgressBuilder {
    }
}
