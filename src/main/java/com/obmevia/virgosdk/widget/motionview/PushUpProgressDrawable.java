package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Push-up phase: a background disc with a highlight that shows the current state (whole disc for
 * NOTHING, upper half for UP, lower half for DOWN). The highlight is drawn with the drawable's alpha,
 * which the counters animate to flash it at each change of state.
 */
public class PushUpProgressDrawable extends Drawable {

    public enum STATE {
        NOTHING, UP, DOWN
    }

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mRingWidth;
    private STATE mState = STATE.NOTHING;
    private int mAlpha = 0;

    private PushUpProgressDrawable(PushUpProgressBuilder builder) {
        mRingWidth = builder.ringWidth;
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(builder.circleBgColor);
        mAreaPaint.setStyle(Paint.Style.FILL);
        mAreaPaint.setColor(builder.areaFullColor);
        mAreaPaint.setAlpha(mAlpha);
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
        float radius = size / 2f;
        canvas.drawCircle(cx, cy, radius, mBgPaint);
        if (mAlpha == 0) {
            return;
        }
        // The highlight sits ringWidth inside the disc edge.
        float inner = Math.max(0, radius - mRingWidth);
        mRect.set(cx - inner, cy - inner, cx + inner, cy + inner);
        switch (mState) {
            case UP:
                canvas.drawArc(mRect, 180, 180, true, mAreaPaint);
                break;
            case DOWN:
                canvas.drawArc(mRect, 0, 180, true, mAreaPaint);
                break;
            default:
                canvas.drawCircle(cx, cy, inner, mAreaPaint);
                break;
        }
    }

    public STATE getCurState() {
        return mState;
    }

    public void setState(STATE state) {
        mState = state;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mAreaPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
        mAreaPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class PushUpProgressBuilder {
        int ringWidth;
        int circleBgColor;
        int areaFullColor;

        public PushUpProgressBuilder withRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public PushUpProgressBuilder withCircleBgColor(int circleBgColor) {
            this.circleBgColor = circleBgColor;
            return this;
        }

        public PushUpProgressBuilder withAreaFullColor(int areaFullColor) {
            this.areaFullColor = areaFullColor;
            return this;
        }

        public PushUpProgressDrawable build() {
            return new PushUpProgressDrawable(this);
        }
    }

    /** Same builder under the name the live counter uses. */
    public static class Builder extends PushUpProgressBuilder {
    }
}
