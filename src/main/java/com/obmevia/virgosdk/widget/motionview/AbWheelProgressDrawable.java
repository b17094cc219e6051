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
 * Ab-wheel roll-out: a background ring and a white arc that fills clockwise from the top in proportion
 * to steps / maxSteps.
 */
public class AbWheelProgressDrawable extends Drawable {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private int mRingWidth;
    private int mSteps;
    private int mMaxSteps = 1;
    private int mAlpha = 255;

    private AbWheelProgressDrawable(AbWheelProgressBuilder builder) {
        mRingWidth = builder.ringWidth;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mRingWidth);
        mBgPaint.setColor(builder.circleBgColor != 0 ? builder.circleBgColor : builder.outlineColor);

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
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
        if (mSteps > 0 && mMaxSteps > 0) {
            float fraction = Math.min(1f, mSteps / (float) mMaxSteps);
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

    public static class AbWheelProgressBuilder {
        int ringWidth;
        int circleBgColor;
        int outlineColor;

        public AbWheelProgressBuilder withRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public AbWheelProgressBuilder withCircleBgColor(int circleBgColor) {
            this.circleBgColor = circleBgColor;
            return this;
        }

        public AbWheelProgressBuilder withOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public AbWheelProgressDrawable build() {
            return new AbWheelProgressDrawable(this);
        }
    }

    /** Same builder under the name the live counter uses. */
    public static class Builder extends AbWheelProgressBuilder {
    }
}
