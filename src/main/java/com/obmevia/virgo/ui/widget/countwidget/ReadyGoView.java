/*
 * Shows a two-step "Ready", "Move IT" prompt with matching voice clips and calls an ActionCallback
 * once both steps have passed. start() sets leftTime to mTime, which stays 2, and sends a tick at
 * once. Each tick draws one word, plays its clip, pulses the text and reposts itself after
 * mAnimationDelay. The tick that finds leftTime at zero stops and calls the listener, so with the
 * default 1000 ms delay the callback comes about two seconds after start.
 */
package com.obmevia.virgo.ui.widget.countwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.VoicePlayerFactory;
import app.ui.adapter.ViewAnimations;

public class ReadyGoView extends RelativeLayout {

    private Context mContext;

    private TextView mTimeView;
    private BasePromptPlayer mGuidePlayer;
    private ActionCallback mlistener;
    private int mAnimationSpeed;
    private int mAnimationDelay;
    /**
     * Never reassigned in this class, so every run has exactly the two prompt steps.
     */
    private int mTime = 2;
    private int leftTime = 0;
    private int mTimeTextSize;
    private int mTimeTextColor;
    private boolean mAnimating = false;

    public ReadyGoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAnimationSpeed = 1;
        mAnimationDelay = 1000;
        mTimeTextSize = 50;
        mTimeTextColor = Color.BLUE;
        initView(context, attrs, defStyleAttr);
    }

    public ReadyGoView(Context context) {
        this(context, null);
    }

    public ReadyGoView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressButtonStyle);
    }

    /**
     * Trace from start: leftTime 2 shows "Ready" and plays getReady.m4a, leaving 1. One delay
     * later it shows "Move IT" and plays moveit.m4a, leaving 0. One more delay later the listener
     * is called. Checking mAnimating first makes a queued tick do nothing after pause or stop.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mAnimating) {
                return;
            }
            // Before window focus has created the player, the tick creates it.
            if (mGuidePlayer == null) {
                mGuidePlayer = VoicePlayerFactory.create(mContext);
            }

            if (leftTime <= 0) {
                stop();
                if (mlistener != null) {
                    mlistener.onAction();
                }
            } else {
                // Only 2 and 1 have prompts; any other positive value would just count down and
                // pulse the current text.
                if (leftTime == 2) {
                    mTimeView.setText("Ready");
                    mGuidePlayer.playFromDirectory("getReady.m4a", null);

                } else if (leftTime == 1) {
                    mTimeView.setText("Move IT");
                    mGuidePlayer.playFromDirectory("moveit.m4a", null);
                }
                leftTime--;

                ViewAnimations.pulseAndRestore(mTimeView, 1.6f, null);
                mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);

            }
        }
    };

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext = context;

        // Only the text size and colour are read from the ProgressButton styleable; missing ones
        // keep the constructor defaults of 50 and blue.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton,
                defStyleAttr, defStyleAttr);

        getResources();
        mTimeTextSize = ta.getInteger(R.styleable.ProgressButton_pbTimeTextSize, mTimeTextSize);
        mTimeTextColor = ta.getColor(R.styleable.ProgressButton_pbTimeTextColor, mTimeTextColor);
        mTimeView = new TextView(mContext);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(13);
        mTimeView.setText("Ready");
        mTimeView.setTextColor(mTimeTextColor);
        mTimeView.setTextSize(mTimeTextSize);
        Typeface tf = Typeface.create(mContext.getResources().getString(R.string.number_font_family), Typeface.NORMAL);
        mTimeView.setTypeface(tf);
        addView(mTimeView, layoutParams);
        ta.recycle();

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (mGuidePlayer == null) {
            mGuidePlayer = VoicePlayerFactory.create(mContext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears every pending message and callback. mAnimating is left unchanged, so play() after
        // reattach resumes from the current leftTime and the tick recreates the player.
        mAnimationHandler.removeCallbacksAndMessages(null);
        if (mGuidePlayer != null) {
            mGuidePlayer.release();
            mGuidePlayer = null;
        }
        super.onDetachedFromWindow();
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public int getAnimationSpeed() {
        return mAnimationSpeed;
    }

    public int getAnimationDelay() {
        return mAnimationDelay;
    }

    public void setAnimationSpeed(int animationSpeed) {
        mAnimationSpeed = animationSpeed;
    }

    public void setAnimationDelay(int animationDelay) {
        mAnimationDelay = animationDelay;
    }

    /**
     * Unlike CountDownView, the first tick is sent with no delay, so "Ready" and its clip start at
     * once.
     */
    public void start() {
        if (!mAnimating) {
            mAnimating = true;
            leftTime = mTime;
            mAnimationHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Behaves the same as pause: neither resets leftTime, only start and reset do.
     */
    public void stop() {
        mAnimating = false;
        mAnimationHandler.removeMessages(0);
    }

    public void pause() {
        mAnimating = false;
        mAnimationHandler.removeMessages(0);
    }

    public void play() {
        mAnimating = true;
        mAnimationHandler.sendEmptyMessage(0);
    }

    /**
     * Returns to the idle "Ready" text without calling the listener.
     */
    public void reset() {
        leftTime = mTime;
        mAnimating = false;
        mAnimationHandler.removeMessages(0);
        mTimeView.setTextSize(mTimeTextSize);
        mTimeView.setText("Ready");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setOnTimeOverListener(ActionCallback listener) {
        mlistener = listener;
    }

    public ActionCallback getOnTimeOverListner() {
        return mlistener;
    }

    public void removeListeners() {
        mlistener = null;
    }
}
