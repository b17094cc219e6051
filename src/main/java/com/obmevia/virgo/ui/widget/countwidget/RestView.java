/*
 * Counts down a rest period on screen, with a RoundView ring, a centered rest label and a
 * remaining-time label near the bottom. A Handler reposts message 0 while mAnimating is true, and
 * each tick shows leftTime, decrements it and sets the ring to the remaining share of mTime as a
 * percentage. start plays the rest.m4a asset and restarts the count, pause and play halt and
 * resume ticking with leftTime kept, stop zeroes everything, and reset restores the full time
 * without running. When the ring or leftTime reaches zero, the tick calls stop and then the
 * listener from setOnTimeOverListener.
 */
package com.obmevia.virgo.ui.widget.countwidget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

import java.io.IOException;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.DateUtils2;

public class RestView extends RelativeLayout {
    private boolean mAnimating = false;
    private int mAnimationSpeed = 1;
    private int mAnimationDelay = 1000;
    private String mRestText = "";
    private int mRestTextColor = -1;
    private int mRestTextSize = 70;
    private int mTime = 10;
    private int leftTime = 0;
    private int mTimeTextSize = 28;
    private int mTimeTextColor = -1;

    private RoundView mRoundView;
    private TextView mRestTextView;
    private TextView mTimeView;
    private Handler mAnimationHandler;

    private Context mContext;
    private MediaPlayer mCounterMediaPlayer;
    private AssetManager mAssetManager;

    public RestView(Context context) {
        this(context, null);
    }

    public RestView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressButtonStyle);
    }

    public RestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The Handler is bound to the looper of the thread building the view, so ticks and their
        // view updates run on that thread.
        mAnimationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A tick that arrives after pause or stop is dropped here, so removing queued
                // messages and clearing the flag together end the countdown.
                if (mAnimating) {
                    if (mRoundView.getProgress() > 0 && leftTime > 0) {
                        String text = DateUtils2.formatHourMinute(leftTime);
                        mTimeView.setText(text);
                        // The value before the decrement is used, so with mTime 10 the ticks show
                        // 10, 9, … 1 with progress 100, 90, … 10; the next tick finds leftTime 0
                        // and ends the count. Integer division rounds down, so with mTime 3 and
                        // leftTime 2 the ring gets 66.
                        int progress = leftTime-- * 100 / mTime;
                        // Keeps RoundView from ever receiving a negative progress.
                        if (progress < 0) {
                            progress = 0;
                        }
                        mRoundView.setProgress(progress);
                        // Later ticks use mAnimationDelay, while the first tick after start always
                        // waits 1000 ms.
                        mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);
                    } else {
                        // Stopping before the callback lets the listener call start again, since
                        // mAnimating is already false.
                        stop();
                        if (mlistener != null) {
                            mlistener.onAction();
                        }
                    }
                }
            }
        };
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyle, defStyle);

        Resources resourses = getResources();
        int circleColor = typedArray.getColor(R.styleable.ProgressButton_pbCircleColor, resourses.getColor(R.color.gray));
        int circleWidth = typedArray.getInt(R.styleable.ProgressButton_pbStrokeWidth, 1);
        int progressColor = typedArray.getColor(R.styleable.ProgressButton_pbProgressColor, resourses.getColor(R.color.progress_default_progress_color));
        setClickable(typedArray.getBoolean(R.styleable.ProgressButton_pbClickable, false));
        setFocusable(typedArray.getBoolean(R.styleable.ProgressButton_pbFocusable, false));
        // Held in a local and acted on only at the end of init, because start needs mRoundView and
        // the media player, which do not exist yet at this point.
        boolean animating = typedArray.getBoolean(R.styleable.ProgressButton_pbAnimating, mAnimating);
        mAnimationSpeed = typedArray.getInteger(R.styleable.ProgressButton_pbAnimationSpeed, mAnimationSpeed);
        mAnimationDelay = typedArray.getInteger(R.styleable.ProgressButton_pbAnimationDelay, mAnimationDelay);
        mTime = typedArray.getInteger(R.styleable.ProgressButton_pbTime, mTime);
        // Makes a fresh view hold a full count before any start or reset.
        leftTime = mTime;
        mTimeTextSize = typedArray.getInteger(R.styleable.ProgressButton_pbTimeTextSize, mTimeTextSize);
        mTimeTextColor = typedArray.getColor(R.styleable.ProgressButton_pbTimeTextColor, mTimeTextColor);
        mRestText = typedArray.getString(R.styleable.ProgressButton_pbRestText);
        // An absent or empty attribute falls back to the string resource.
        if (mRestText == null || mRestText.isEmpty()) {
            mRestText = mContext.getResources().getString(R.string.rest);
        }
        mRestTextSize= typedArray.getInteger(R.styleable.ProgressButton_pbRestTextSize, mRestTextSize);
        mRestTextColor = typedArray.getColor(R.styleable.ProgressButton_pbRestTextColor, mRestTextColor);

        mRoundView = new RoundView(mContext);
        mRoundView.setCircleColor(circleColor);
        mRoundView.setCircleWidth(circleWidth);
        mRoundView.setProgressColor(progressColor);
        addView(mRoundView);

        mRestTextView = new TextView(mContext);
        LayoutParams restTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        restTextParams.addRule(CENTER_IN_PARENT);
        mRestTextView.setText(mRestText);
        mRestTextView.setTextColor(mRestTextColor);
        // TextView.setTextSize with one argument reads the value as sp.
        mRestTextView.setTextSize(mRestTextSize);
        addView(mRestTextView, restTextParams);

        mTimeView = new TextView(mContext);
        LayoutParams timeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeViewParams.addRule(ALIGN_PARENT_BOTTOM);
        timeViewParams.addRule(CENTER_HORIZONTAL);
        // Margins set here are in pixels, not dp.
        timeViewParams.setMargins(0, 0, 0, 80);
        // Before the first tick the label shows the plain number of seconds; ticks, stop and reset
        // switch it to the formatHourMinute form.
        mTimeView.setText(String.valueOf(mTime));
        mTimeView.setTextColor(mTimeTextColor);
        mTimeView.setTextSize(mTimeTextSize);
        addView(mTimeView, timeViewParams);

        // Recycled only after the last attribute read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        mCounterMediaPlayer = new MediaPlayer();
        mAssetManager = context.getAssets();
        if (animating)
            start();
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

    /**
     * Resets leftTime but not the label or ring, which change on the next tick or reset; a running
     * countdown keeps going with the new total.
     */
    public void setTime(int time) {
        mTime = time;
        leftTime = mTime;
        invalidate();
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

    public void setInnerSize(int innerSize) {
        mRoundView.setInnerSize(innerSize);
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

    public void setAnimationSpeed(int speed) {
        mAnimationSpeed = speed;
    }

    /**
     * Takes effect from the next reposted tick.
     */
    public void setAnimationDelay(int delay) {
        mAnimationDelay = delay;
    }

    /**
     * Ignored while already running. The sound starts before the count, and the ring is filled at
     * once.
     */
    public void start() {
        if (!mAnimating) {
            playFile("rest.m4a");
            mAnimating = true;
            leftTime = mTime;
            mRoundView.setProgress(100);
            mAnimationHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Runs whether or not the countdown is active and does not call the listener itself.
     */
    public void stop() {
        mAnimating = false;
        mAnimationHandler.removeMessages(0);
        leftTime = 0;
        String text = DateUtils2.formatHourMinute(leftTime);
        mTimeView.setText(text);
        mRoundView.setProgress(0);
    }

    /**
     * leftTime and the ring are left as they are, so play continues from the same point.
     */
    public void pause() {
        if (mAnimating) {
            mAnimating = false;
            mAnimationHandler.removeMessages(0);
        }
    }

    public void play() {
        if (!mAnimating) {
            mAnimating = true;
            // Sent without delay, so the current time is shown at once. After stop, leftTime is 0,
            // so this first tick goes straight to stop and calls the listener again.
            mAnimationHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Restores the full time and a full ring but leaves the countdown halted; play or start is
     * needed to run it.
     */
    public void reset() {
        leftTime = mTime;
        mRoundView.setProgress(100);
        mAnimating = false;
        mAnimationHandler.removeMessages(0);
        String text = DateUtils2.formatHourMinute(leftTime);
        mTimeView.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a player released in onDetachedFromWindow is replaced, so the one made in init is
        // reused on the first attach.
        if (mCounterMediaPlayer == null) {
            mCounterMediaPlayer = new MediaPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player cannot be used after release, so a new one is created when the view is
        // attached again.
        mCounterMediaPlayer.release();
        mCounterMediaPlayer = null;
        super.onDetachedFromWindow();
    }

    public void playFile(String path) {
        try {
            // Putting the player back to idle lets each call set a new data source, even while an
            // earlier sound is still playing.
            mCounterMediaPlayer.reset();
            AssetFileDescriptor fileDescriptor = mAssetManager.openFd(path);
            mCounterMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // Closed right after setDataSource, because the player already holds what it needs to
            // read the asset.
            fileDescriptor.close();
            // Prepares synchronously on the calling thread before playback starts.
            mCounterMediaPlayer.prepare();
            mCounterMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                }
            });
            mCounterMediaPlayer.start();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the countdown still runs without
            // sound.
            e.printStackTrace();
        }
    }

    /**
     * Called each time a tick finds the count finished; when null, the countdown simply ends.
     */
    private ActionCallback mlistener;

    public void setOnTimeOverListener(ActionCallback listener) {
        mlistener = listener;
    }
}
