/*
 * Draws the jump-rope swing: a fixed outline arc from the left start angle over the whole sweep.
 * Once progress is above 0, it adds two rope arcs that move toward each other from the outline's
 * two ends.
 */
package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;

/**
 * Jump-rope swing: an outline ring and two rope arcs that sweep from the left start angle and from
 * its mirror on the right as the progress goes from 0 to 100 (one swing per counted jump).
 */
public class SkipRopeProgressDrawable extends ArcProgressDrawable {

    private final int mLeftStartAngle;

    private SkipRopeProgressDrawable(SkipRopeProgressBuilder builder) {
        // No fallback colour is applied here, so the builder's ring colour is used as given.
        super(builder, builder.ringColor);
        mLeftStartAngle = builder.leftStartAngle;
    }

    @Override
    protected void drawArcs(Canvas canvas, float cx, float cy, float radius) {
        canvas.drawArc(mArcRect, mLeftStartAngle, mSweepAngle, false, mOutlinePaint);
        if (mProgress > 0) {
            // Half the sweep on each side: the left rope turns clockwise, the right one mirrors it.
            float sweep = mSweepAngle / 2f * mProgress / 100f;
            canvas.drawArc(mArcRect, mLeftStartAngle, sweep, false, mRingPaint);
            // Starts at the far end of the outline and runs back by the same amount. With start
            // 90, sweep 180 and progress 50, the left arc covers 90 to 135 and the right arc runs
            // from 270 back to 225. Both meet at 180 when progress reaches 100.
            canvas.drawArc(mArcRect, mLeftStartAngle + mSweepAngle, -sweep, false, mRingPaint);
        }
    }

    public static class SkipRopeProgressBuilder extends ArcBuilder<SkipRopeProgressBuilder> {
        int leftStartAngle = 90;

        public SkipRopeProgressBuilder withLeftStartAngle(int leftStartAngle) {
            this.leftStartAngle = leftStartAngle;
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
