/*
 * Draws expanding, fading white circles beneath the children of a RelativeLayout while a repeating
 * animator runs. startRippleAnimation builds a linear 0-to-1 animator whose updates store the
 * fraction and invalidate, and dispatchDraw paints the rings from that fraction before the
 * children. The animator field doubles as the on/off flag: stopRippleAnimation nulls it, which
 * ends the drawing and lets the next start build a fresh animator. The anchor only supplies the
 * centre and the starting radius, read again from window positions on every frame.
 */
package com.obmevia.virgo.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Container that pulses rings out of its anchor view (the Bluetooth icon while searching): three
 * staggered circles grow from the anchor's edge to the container's edge and fade out, behind the
 * children, until the animation is stopped.
 */
public class RippleBackground extends RelativeLayout {

    /**
     * Rings are spaced 1/RIPPLE_COUNT of a cycle apart, so with 3 rings and a 3000 ms cycle a new
     * ring leaves the anchor every 1000 ms.
     */
    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageView mAnchor;
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleBackground(Context context) {
        super(context);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    /** The rings are centred on this view and start at its size. */
    public void setAnchor(ImageView anchor) {
        mAnchor = anchor;
        invalidate();
    }

    public void startRippleAnimation() {
        // A second start while running keeps the one animator instead of stacking another animator
        // and listener.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs linearly from 0 to 1 in each cycle and starts again at 0 on every
                // repeat.
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Nulling the animator is what stops dispatchDraw from calling drawRipples.
            mAnimator = null;
        }
        mFraction = 0;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing before super.dispatchDraw keeps the rings behind the children.
        if (mAnimator != null) {
            drawRipples(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private void drawRipples(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float startRadius = 0;
        // A zero width means the anchor is not laid out yet, so the rings grow from the
        // container's centre starting at radius 0.
        if (mAnchor != null && mAnchor.getWidth() > 0) {
            int[] anchorPos = new int[2];
            int[] selfPos = new int[2];
            mAnchor.getLocationInWindow(anchorPos);
            getLocationInWindow(selfPos);
            // Both window positions are subtracted so the centre is in this container's
            // coordinates even when the anchor sits inside a nested child.
            cx = anchorPos[0] - selfPos[0] + mAnchor.getWidth() / 2f;
            cy = anchorPos[1] - selfPos[1] + mAnchor.getHeight() / 2f;
            startRadius = Math.min(mAnchor.getWidth(), mAnchor.getHeight()) / 2f;
        }
        // The max keeps endRadius at least startRadius, so rings never shrink when the anchor is
        // larger than half the container's shorter side.
        float endRadius = Math.max(startRadius, Math.min(getWidth(), getHeight()) / 2f);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each ring is offset by i/3 of a cycle and wrapped; at fraction 0.5 the rings are
            // 0.5, 0.833 and 0.167 of the way out.
            float f = (mFraction + i / (float) RIPPLE_COUNT) % 1f;
            // Alpha falls from 120 at the anchor to 0 at the end radius, so a ring has vanished
            // when it wraps back to the start.
            mPaint.setAlpha((int) (120 * (1 - f)));
            canvas.drawCircle(cx, cy, startRadius + (endRadius - startRadius) * f, mPaint);
        }
    }
}
