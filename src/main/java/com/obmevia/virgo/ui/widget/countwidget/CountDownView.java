/*
 * Runs a numeric countdown shown as a centred number over a circular progress ring, with optional
 * voice prompts, and calls an ActionCallback when it ends. start() resets leftTime to mTime and
 * posts a message to a Handler. Each handled message draws one step, lowers the ring and reposts
 * itself after mAnimationDelay, until both the ring and leftTime reach zero. The voice player is
 * created on window focus and released on detach. A countdown that was running at detach resumes
 * on reattach.
 */
package com.obmevia.virgo.ui.widget.countwidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

import app.ui.adapter.AppPreferences;
import app.ui.adapter.ActionCallback;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.VoicePlayerFactory;
import app.ui.adapter.ViewAnimations;

public class CountDownView extends RelativeLayout {

    private Context mContext;

    private RoundView mRoundView;
    private TextView mTimeView;
    private BasePromptPlayer mGuidePlayer;
    private ActionCallback mlistener;
    private int mAnimationSpeed;
    private int mAnimationDelay;
    /**
     * Countdown length in ticks and the divisor for progress, so it must not be zero. setTime
     * changes it, but a running countdown keeps its leftTime until start or reset.
     */
    private int mTime = 10;
    /**
     * Remaining ticks; it falls to -1 on the step before the end is detected.
     */
    private int leftTime = 0;
    private int mTimeTextSize;
    private int mTimeTextColor;
    private boolean mPlayReady;
    private boolean mShowAnimation;
    private boolean mAnimating = false;
    /**
     * Set on detach when a tick was pending, so onAttachedToWindow knows to repost it.
     */
    private boolean mResumeOnAttach = false;

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAnimationSpeed = 1;
        mAnimationDelay = 1000;
        mTimeTextSize = 80;
        mTimeTextColor = Color.BLUE;
        mPlayReady = true;
        mShowAnimation = true;
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Affects only the player that exists at the call, setting its volume to 0 or to the stored
     * guide volume.
     */
    public void setMute(boolean mute) {
        if (mGuidePlayer != null) {
            mGuidePlayer.setVolume(mute ? 0 : AppPreferences.getInstance().getGuideVolume());
        }
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressButtonStyle);
    }

    /**
     * Trace for mTime 10: ticks show 10 down to 1 with progress 100, 90 … 10. The next tick sees
     * leftTime 0 but progress still 10, so it shows "Move IT" (or "0") and sets progress 0. The
     * tick after that finds both at or below zero, stops and calls the listener. With no Looper
     * given, the handler runs on the thread that built the view.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mAnimating) {
                if (mRoundView.getProgress() <= 0 && leftTime <= 0) {
                    stop();
                    if (mlistener != null) {
                        mlistener.onAction();
                    }
                } else {
                    if (leftTime > 0) {
                        mTimeView.setTextSize(mTimeTextSize);
                        mTimeView.setText(String.valueOf(leftTime));
                    } else if (mShowAnimation) {
                        mTimeView.setTextSize(mTimeTextSize / 3);
                        mTimeView.setText("Move IT");
                    } else {
                        mTimeView.setText("0");
                    }
                    if (mShowAnimation) {
                        playCount(leftTime);
                        ViewAnimations.pulseAndRestore(mTimeView, 1.8f, null);
                    }
                    // The clamp covers a negative leftTime, which reaches here only when the ring
                    // was raised from outside; for example, -1 * 100 / 10 = -10 becomes 0.
                    int progress = leftTime * 100/mTime;
                    if (progress < 0) {
                        progress = 0;
                    }
                    mRoundView.setProgress(progress);
                    leftTime--;
                    mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);
                }
            }
        }
    };

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext = context;

        // The given style attribute serves as both the default attr and the default style;
        // attributes missing from XML keep the constructor's values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton,
                defStyleAttr, defStyleAttr);

        Resources res = getResources();
        int circleColor = ta.getColor(R.styleable.ProgressButton_pbCircleColor, res.getColor(R.color.gray));
        int circleInnerWidth = ta.getInt(R.styleable.ProgressButton_pbStrokeWidth, 1);
        int progressColor = ta.getColor(R.styleable.ProgressButton_pbProgressColor, res.getColor(R.color.progress_default_progress_color));

        setClickable(ta.getBoolean(R.styleable.ProgressButton_pbClickable, false));
        setFocusable(ta.getBoolean(R.styleable.ProgressButton_pbFocusable, false));
        mAnimating = ta.getBoolean(R.styleable.ProgressButton_pbAnimating, mAnimating);
        mAnimationSpeed = ta.getInteger(R.styleable.ProgressButton_pbAnimationSpeed, mAnimationSpeed);
        mAnimationDelay = ta.getInteger(R.styleable.ProgressButton_pbAnimationDelay, mAnimationDelay);
        mTime = ta.getInteger(R.styleable.ProgressButton_pbTime, mTime);
        // Starting leftTime at the configured time keeps the initial text and the first tick in
        // step.
        leftTime = mTime;
        mTimeTextSize = ta.getInteger(R.styleable.ProgressButton_pbTimeTextSize, mTimeTextSize);
        mTimeTextColor = ta.getColor(R.styleable.ProgressButton_pbTimeTextColor, mTimeTextColor);

        mRoundView = new RoundView(mContext);
        mRoundView.setCircleColor(circleColor);
        mRoundView.setCircleWidth(circleInnerWidth);
        mRoundView.setProgressColor(progressColor);
        addView(mRoundView);
        mTimeView = new TextView(mContext);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(13);
        mTimeView.setText(String.valueOf(mTime));
        mTimeView.setTextColor(mTimeTextColor);
        mTimeView.setTextSize(mTimeTextSize);
        Typeface tf = Typeface.create(mContext.getResources().getString(R.string.number_font_family), Typeface.NORMAL);
        mTimeView.setTypeface(tf);
        addView(mTimeView, layoutParams);

        // Recycled only after the last attribute read above.
        ta.recycle();

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The player is created only on the first focus change, so a start() before that plays no
        // "get ready" prompt.
        if (mGuidePlayer == null) {
            mGuidePlayer = VoicePlayerFactory.create(mContext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGuidePlayer != null) {
            mGuidePlayer.release();
            mGuidePlayer = null;
        }
        // A pending tick is recorded before it is removed, so the countdown can continue after
        // reattach; the player is rebuilt on the next focus change.
        mResumeOnAttach = mAnimationHandler.hasMessages(0);
        mAnimationHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public int getMax() {
        return mRoundView.getMax();
    }

    public void setMax(int max) {
        mRoundView.setProgressMax(max);
    }

    public int getProgress() {
        return mRoundView.getProgress();
    }

    public void setProgress(int progress) {
        mRoundView.setProgress(progress);
        invalidate();
    }

    public int getTextSize() {
        return mTimeTextSize;
    }

    public void setProgressAndMax(int progress, int max) {
        mRoundView.setProgressAndMax(progress, max);
    }

    public int getProgressColor() {
        return mRoundView.getProgressColor();
    }

    public void setProgressColor(int progressColor) {
        mRoundView.setProgressColor(progressColor);
        invalidate();
    }

    public int getCircleColor() {
        return mRoundView.getCircleColor();
    }

    public void setCircleColor(int circleColor) {
        mRoundView.setCircleColor(circleColor);
    }

    public int getInnerSize() {
        return mRoundView.getInnerSize();
    }

    public void setInnerSize(int circleWidths) {
        mRoundView.setInnerSize(circleWidths);
    }

    public int getLeftTime() {
        return leftTime;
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
     * Ignored while already running. The first tick comes after a fixed 1000 ms, not
     * mAnimationDelay, and draws the full time value.
     */
    public void start() {
        if (!mAnimating) {
            if (mPlayReady && mGuidePlayer != null) {
                mGuidePlayer.playFromDirectory("getReady.m4a", null);
            }
            mAnimating = true;
            leftTime = mTime;
            setProgress(100);
            mAnimationHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Also called by the tick itself at the end; it empties the ring.
     */
    public void stop() {
        mAnimating = false;
        setProgress(0);
        mAnimationHandler.removeMessages(0);
    }

    /**
     * Keeps leftTime and the ring, so play() continues from where the countdown paused.
     */
    public void pause() {
        mAnimating = false;
        mAnimationHandler.removeMessages(0);
    }

    /**
     * Posts a tick at once, so the current leftTime is drawn immediately.
     */
    public void play() {
        mAnimating = true;
        mAnimationHandler.sendEmptyMessage(0);
    }

    /**
     * Returns to a full ring and the initial number without calling the listener.
     */
    public void reset() {
        leftTime = mTime;
        setProgress(100);
        mAnimating = false;
        mAnimationHandler.removeMessages(0);
        mTimeView.setTextSize(mTimeTextSize);
        mTimeView.setText(String.valueOf(leftTime));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requiring mAnimating means a pause or stop while detached cancels the resume.
        if (mResumeOnAttach && mAnimating && !mAnimationHandler.hasMessages(0)) {
            mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);
        }
        mResumeOnAttach = false;
    }

    /**
     * Positive times map to numbered clips, e.g. 3 plays "3.m4a"; 0 or less plays "moveit.m4a".
     * Nothing plays without a player.
     */
    public void playCount(int time) {
        String file;
        if (time > 0) {
            file = String.format("%d.m4a", time);
        } else {
            file = "moveit.m4a";
        }
        if (mGuidePlayer != null) {
            mGuidePlayer.playFromDirectory(file, null);
        }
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

    public void setTime(int time) {
        mTime = time;
    }

    public void setShowAnimation(boolean showAnimation) {
        mShowAnimation = showAnimation;
    }

    public void setPlayReady(boolean playReady) {
        mPlayReady = playReady;
    }

    public void setShowCircle(boolean showCircle) {
        mRoundView.setShowCircle(showCircle);
    }
}
