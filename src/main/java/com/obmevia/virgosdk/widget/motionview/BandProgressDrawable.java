/*
 * Instances come only from BandProgressBuilder.build(); the background colour comes from the ring
 * builder, and the progress paint is white with flat ends. drawIn calls ringRadius to set
 * mArcRect, draws the full background ring on it, then draws the two halves from the current left
 * and right values. The setters for the current values redraw, while the target setters only store
 * a value, and drawing never reads the targets.
 */
package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Resistance-band stretch of both hands: a background ring whose left half fills upwards from the
 * bottom with the left progress and whose right half fills with the right progress (percentages,
 * 0-100). The targets are the values the running animations are heading for.
 */
public class BandProgressDrawable extends RingProgressDrawable {

    private static final int MAX = 100;

    private final Paint mBgPaint;
    private final Paint mProgressPaint;

    private int mLeftProgress;
    private int mRightProgress;
    private int mLeftProgressTarget;
    private int mRightProgressTarget;

    private BandProgressDrawable(BandProgressBuilder builder) {
        super(builder);
        mBgPaint = strokePaint(builder.bgOrOutlineColor(), Paint.Cap.BUTT, false);
        mProgressPaint = strokePaint(Color.WHITE, Paint.Cap.BUTT, true);
    }

    @Override
    protected void drawIn(Canvas canvas, float cx, float cy, float size) {
        ringRadius(cx, cy, size);
        canvas.drawArc(mArcRect, 0, 360, false, mBgPaint);
        // Both halves start at the bottom (90 degrees): left goes clockwise, right anti-clockwise.
        float left = clamp(mLeftProgress) * 180f / MAX;
        // Each side maps 0-100 onto half a turn after clamping, so 50 gives 90 degrees, 150 gives
        // 180 and -10 gives 0.
        float right = clamp(mRightProgress) * 180f / MAX;
        // Zero-length arcs are skipped.
        if (left > 0) {
            canvas.drawArc(mArcRect, 90, left, false, mProgressPaint);
        }
        if (right > 0) {
            // A negative sweep runs anti-clockwise from the bottom, so a right value of 50 spans
            // six o'clock to three o'clock, while a left value of 50 spans six o'clock to nine
            // o'clock.
            canvas.drawArc(mArcRect, 90, -right, false, mProgressPaint);
        }
    }

    private static int clamp(int value) {
        // Clamping keeps each half within its own side and stops a negative value from sweeping
        // backwards.
        return Math.max(0, Math.min(MAX, value));
    }

    public int getLeftProgress() {
        return mLeftProgress;
    }

    public void setLeftProgress(int leftProgress) {
        mLeftProgress = leftProgress;
        invalidateSelf();
    }

    public int getRightProgress() {
        return mRightProgress;
    }

    public void setRightProgress(int rightProgress) {
        mRightProgress = rightProgress;
        invalidateSelf();
    }

    public int getLeftProgressTarget() {
        return mLeftProgressTarget;
    }

    public void setLeftProgressTarget(int leftProgressTarget) {
        mLeftProgressTarget = leftProgressTarget;
    }

    public int getRightProgressTarget() {
        return mRightProgressTarget;
    }

    public void setRightProgressTarget(int rightProgressTarget) {
        mRightProgressTarget = rightProgressTarget;
    }

    public static class BandProgressBuilder extends RingBuilder<BandProgressBuilder> {
        public BandProgressDrawable build() {
            return new BandProgressDrawable(this);
        }
    }

    /** Same builder under the name the live counter uses. */
    public static class Builder extends BandProgressBuilder {
    }
}
