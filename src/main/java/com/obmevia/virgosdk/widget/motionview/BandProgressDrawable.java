package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Resistance-band stretch of both hands: a background ring whose left half fills upwards from the
 * bottom with the left progress and whose right half fills with the right progress (percentages,
 * 0-100). The targets are the values the running animations are heading for.
 */
public class BandProgressDrawable extends Drawable {

    private static final int MAX = 100;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private int mRingWidth;
    private int mLeftProgress;
    private int mRightProgress;
    private int mLeftProgressTarget;
    private int mRightProgressTarget;
    private int mAlpha = 255;

    private BandProgressDrawable(BandProgressBuilder builder) {
        mRingWidth = builder.ringWidth;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mRingWidth);
        mBgPaint.setColor(builder.circleBgColor != 0 ? builder.circleBgColor : builder.outlineColor);

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = (size - mRingWidth) / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mArcRect, 0, 360, false, mBgPaint);
        // Both halves start at the bottom (90 degrees): left goes clockwise, right anti-clockwise.
        float left = clamp(mLeftProgress) * 180f / MAX;
        float right = clamp(mRightProgress) * 180f / MAX;
        if (left > 0) {
            canvas.drawArc(mArcRect, 90, left, false, mProgressPaint);
        }
        if (right > 0) {
            canvas.drawArc(mArcRect, 90, -right, false, mProgressPaint);
        }
    }

    private static int clamp(int value) {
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

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mProgressPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
        mProgressPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class BandProgressBuilder {
        int ringWidth;
        int circleBgColor;
        int outlineColor;

        public BandProgressBuilder withRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public BandProgressBuilder withCircleBgColor(int circleBgColor) {
            this.circleBgColor = circleBgColor;
            return this;
        }

        public BandProgressBuilder withOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public BandProgressDrawable build() {
            return new BandProgressDrawable(this);
        }
    }

    /** Same builder under the name the live counter uses. */
    public static class Builder extends BandProgressBuilder {
    }
}
