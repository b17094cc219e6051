package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Jump-rope swing: an outline ring and two rope arcs that sweep from the left start angle and from
 * its mirror on the right as the progress goes from 0 to 100 (one swing per counted jump).
 */
public class SkipRopeProgressDrawable extends Drawable {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private int mRingWidth;
    private int mLeftStartAngle;
    private int mSweepAngle;
    private int mCenterColor;
    private float mProgress;
    private int mAlpha = 255;

    private SkipRopeProgressDrawable(SkipRopeProgressBuilder builder) {
        mRingWidth = builder.ringWidth;
        mLeftStartAngle = builder.leftStartAngle;
        mSweepAngle = builder.sweepAngle;
        mCenterColor = builder.centerColor;

        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(mRingWidth);
        mOutlinePaint.setColor(builder.outlineColor);

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(builder.ringColor);

        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(mCenterColor);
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

        canvas.drawArc(mArcRect, mLeftStartAngle, mSweepAngle, false, mOutlinePaint);
        if (mProgress > 0) {
            // Half the sweep on each side: the left rope turns clockwise, the right one mirrors it.
            float sweep = mSweepAngle / 2f * mProgress / 100f;
            canvas.drawArc(mArcRect, mLeftStartAngle, sweep, false, mRingPaint);
            canvas.drawArc(mArcRect, mLeftStartAngle + mSweepAngle, -sweep, false, mRingPaint);
        }
        if (mCenterColor != 0) {
            canvas.drawCircle(cx, cy, radius - mRingWidth, mCenterPaint);
        }
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mRingPaint.setAlpha(alpha);
        mOutlinePaint.setAlpha(alpha);
        mCenterPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mRingPaint.setColorFilter(colorFilter);
        mOutlinePaint.setColorFilter(colorFilter);
        mCenterPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class SkipRopeProgressBuilder {
        int ringWidth;
        int outlineColor;
        int ringColor;
        int leftStartAngle = 90;
        int sweepAngle = 360;
        int centerColor;

        public SkipRopeProgressBuilder withRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public SkipRopeProgressBuilder withOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public SkipRopeProgressBuilder withRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public SkipRopeProgressBuilder withLeftStartAngle(int leftStartAngle) {
            this.leftStartAngle = leftStartAngle;
            return this;
        }

        public SkipRopeProgressBuilder withSweepAngle(int sweepAngle) {
            this.sweepAngle = sweepAngle;
            return this;
        }

        public SkipRopeProgressBuilder withCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public SkipRopeProgressDrawable build() {
            return new SkipRopeProgressDrawable(this);
        }
    }

    /** Same builder under the name the live counter uses. */
    public static class Builder extends SkipRopeProgressBuilder {
    }
}
