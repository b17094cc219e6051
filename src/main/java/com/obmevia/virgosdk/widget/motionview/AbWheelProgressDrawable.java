/*
 * Instances come only from AbWheelProgressBuilder.build(), since the constructor is private, and
 * the background colour is taken from the shared ring builder. drawIn calls ringRadius for its
 * effect on mArcRect and ignores the returned radius, then draws both arcs on that rectangle.
 * setSteps and setMaxSteps store raw values and invalidate.
 */
package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Ab-wheel roll-out: a background ring and a white arc that fills clockwise from the top in proportion
 * to steps / maxSteps.
 */
public class AbWheelProgressDrawable extends RingProgressDrawable {

    private final Paint mBgPaint;
    private final Paint mProgressPaint;

    private int mSteps;
    private int mMaxSteps = 1;

    private AbWheelProgressDrawable(AbWheelProgressBuilder builder) {
        super(builder);
        mBgPaint = strokePaint(builder.bgOrOutlineColor(), Paint.Cap.BUTT, false);
        mProgressPaint = strokePaint(Color.WHITE, Paint.Cap.ROUND, true);
    }

    @Override
    protected void drawIn(Canvas canvas, float cx, float cy, float size) {
        ringRadius(cx, cy, size);
        canvas.drawArc(mArcRect, 0, 360, false, mBgPaint);
        // No arc is drawn for zero or negative steps or a non-positive maximum, which also keeps
        // the division away from zero. Progress is capped at a full turn, so 30 of 20 steps draws
        // 360 degrees.
        if (mSteps > 0 && mMaxSteps > 0) {
            float fraction = Math.min(1f, mSteps / (float) mMaxSteps);
            // In Canvas angles, -90 is twelve o'clock and sweeps run clockwise, so 5 of 20 steps
            // sweeps 90 degrees to three o'clock.
            canvas.drawArc(mArcRect, -90, 360 * fraction, false, mProgressPaint);
        }
    }

    public int getSteps() {
        return mSteps;
    }

    public void setSteps(int steps) {
        mSteps = steps;
        invalidateSelf();
    }

    public int getMaxSteps() {
        return mMaxSteps;
    }

    public void setMaxSteps(int maxSteps) {
        mMaxSteps = maxSteps;
        invalidateSelf();
    }

    public static class AbWheelProgressBuilder extends RingBuilder<AbWheelProgressBuilder> {
        public AbWheelProgressDrawable build() {
            return new AbWheelProgressDrawable(this);
        }
    }

    /** Same builder under the name the live counter uses. */
    public static class Builder extends AbWheelProgressBuilder {
    }
}
