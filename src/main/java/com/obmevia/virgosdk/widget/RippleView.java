/*
 * startRippleAnimation runs an endless linear animator from 0 to 1 over two seconds; each update
 * stores mFraction and redraws the view. onDraw paints rings only while an animator exists and
 * then lets TextView draw the text on top. Detaching from the window cancels and drops the
 * animator, so the rings stop and startRippleAnimation must be called again after the view is
 * reattached. setMode only switches between fill and stroke at the next draw.
 */
package com.obmevia.virgosdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Text label (a found grip) with rings pulsing out behind it. Mode 1 draws filled discs, mode 2
 * outlined rings; both grow from the centre to the view's edge and fade, in the text colour.
 */
public class RippleView extends TextView {

    private static final int RIPPLE_COUNT = 2;
    private static final long DURATION = 2000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = 2;
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 1: filled discs; any other value: outlined rings. */
    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void startRippleAnimation() {
        // Cancelling an earlier animator keeps a restart from leaving two animators redrawing the
        // view.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The rings reach half the shorter side, so on a 200x100 view they end at radius 50
            // around (100, 50).
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            mPaint.setColor(getCurrentTextColor());
            mPaint.setStyle(mMode == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                // Each ring is offset by an equal share of the cycle. With two rings and a
                // fraction of 0.7, one ring is at 0.7 and the other at 0.2, because the modulo
                // wraps 1.2 back toward the centre.
                float f = (mFraction + i / (float) RIPPLE_COUNT) % 1f;
                // Alpha falls linearly to zero as a ring grows: at f = 0.25 a stroked ring gets
                // 160 * 0.75 = 120 and a filled disc gets 45.
                mPaint.setAlpha((int) ((mMode == 1 ? 60 : 160) * (1 - f)));
                canvas.drawCircle(cx, cy, maxRadius * f, mPaint);
            }
        }
        super.onDraw(canvas);
    }
}
