package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Ring progress shown behind the counter: an outline ring, a progress arc that grows from the start
 * angle over the sweep angle, two arcs that grow clockwise and anti-clockwise from the start angle,
 * and a filled centre. Progress values are percentages (0-100).
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private int mRingWidth;
    private int mStartAngle = -90;
    private int mSweepAngle = 360;
    private int mCenterColor;
    private int mCircleBgColor;
    private float mProgress;
    private float mProgressClockwise;
    private float mProgressAntiClockwise;
    private int mAlpha = 255;

    private CircularProgressDrawable(CircularProgressBuilder builder) {
        mRingWidth = builder.ringWidth;
        mStartAngle = builder.startAngle;
        mSweepAngle = builder.sweepAngle;
        mCenterColor = builder.centerColor;
        mCircleBgColor = builder.circleBgColor;

        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(mRingWidth);
        mOutlinePaint.setColor(builder.outlineColor != 0 ? builder.outlineColor : builder.circleBgColor);

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(builder.ringColor != 0 ? builder.ringColor : builder.areaFullColor);

        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(mCenterColor);

        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mCircleBgColor);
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

        if (mCircleBgColor != 0) {
            canvas.drawCircle(cx, cy, radius, mBgPaint);
        }
        canvas.drawArc(mArcRect, mStartAngle, mSweepAngle, false, mOutlinePaint);
        if (mProgress > 0) {
            canvas.drawArc(mArcRect, mStartAngle, mSweepAngle * mProgress / 100f, false, mRingPaint);
        }
        if (mProgressClockwise > 0) {
            canvas.drawArc(mArcRect, mStartAngle, mSweepAngle / 2f * mProgressClockwise / 100f, false, mRingPaint);
        }
        if (mProgressAntiClockwise > 0) {
            canvas.drawArc(mArcRect, mStartAngle, -mSweepAngle / 2f * mProgressAntiClockwise / 100f, false, mRingPaint);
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
        mRingPaint.setStrokeCap(cap);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mRingPaint.setAlpha(alpha);
        mOutlinePaint.setAlpha(alpha);
        mCenterPaint.setAlpha(alpha);
        mBgPaint.setAlpha(alpha);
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
        mBgPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class CircularProgressBuilder {
        int ringWidth;
        int outlineColor;
        int ringColor;
        int startAngle = -90;
        int sweepAngle = 360;
        int circleBgColor;
        int areaFullColor;
        int centerColor;

        public CircularProgressBuilder withRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public CircularProgressBuilder withOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public CircularProgressBuilder withRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public CircularProgressBuilder withStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public CircularProgressBuilder withSweepAngle(int sweepAngle) {
            this.sweepAngle = sweepAngle;
            return this;
        }

        public CircularProgressBuilder withCircleBgColor(int circleBgColor) {
            this.circleBgColor = circleBgColor;
            return this;
        }

        public CircularProgressBuilder withAreaFullColor(int areaFullColor) {
            this.areaFullColor = areaFullColor;
            return this;
        }

        public CircularProgressBuilder withCenterColor(int centerColor) {
            this.centerColor = centerColor;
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
