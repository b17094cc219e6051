/*
 * Draws the push-up indicator: a background disc that is always painted, and inside it a filled
 * highlight whose shape follows the current STATE. Only the highlight paint follows setAlpha, so
 * animating the alpha shows or hides the highlight while the disc stays. setState stores the state
 * and redraws.
 */
package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Push-up phase: a background disc with a highlight that shows the current state (whole disc for
 * NOTHING, upper half for UP, lower half for DOWN). The highlight is drawn with the drawable's alpha,
 * which the counters animate to flash it at each change of state.
 */
public class PushUpProgressDrawable extends RingProgressDrawable {

    public enum STATE {
        NOTHING, UP, DOWN
    }

    private final Paint mBgPaint;
    private final Paint mAreaPaint;

    private STATE mState = STATE.NOTHING;

    private PushUpProgressDrawable(PushUpProgressBuilder builder) {
        super(builder);
        // false keeps the disc out of setAlpha. Its colour is the background colour, or the
        // outline colour when the background is 0.
        mBgPaint = fillPaint(builder.bgOrOutlineColor(), false);
        mAreaPaint = fillPaint(builder.areaFullColor, true);
        // The highlight starts hidden.
        setAlpha(0);
    }

    @Override
    protected void drawIn(Canvas canvas, float cx, float cy, float size) {
        float radius = size / 2f;
        canvas.drawCircle(cx, cy, radius, mBgPaint);
        // At alpha 0 the highlight would be invisible, so the arc work is skipped.
        if (getAlpha() == 0) {
            return;
        }
        // The highlight sits ringWidth inside the disc edge.
        float inner = Math.max(0, radius - mRingWidth);
        setArcRect(cx, cy, inner);
        switch (mState) {
            case UP:
                // Starting at 180 degrees (9 o'clock) and sweeping 180 clockwise passes 12
                // o'clock, and useCenter true closes it into a filled upper half disc. The DOWN
                // case starts at 0 and fills the lower half.
                canvas.drawArc(mArcRect, 180, 180, true, mAreaPaint);
                break;
            case DOWN:
                canvas.drawArc(mArcRect, 0, 180, true, mAreaPaint);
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

    public static class PushUpProgressBuilder extends RingBuilder<PushUpProgressBuilder> {
        int areaFullColor;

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
