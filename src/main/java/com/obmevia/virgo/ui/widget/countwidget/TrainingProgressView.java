/*
 * Draws a countdown as a 270-degree ring that is open at the bottom, with a progress arc that
 * shrinks as time runs out, a dot at the arc's moving end and the remaining time as text. It also
 * speaks counts from asset audio files. start() and play() begin a Handler loop that ticks every
 * mAnimationDelay ms; pause(), stop(), reset() and clear() halt it. Each tick recomputes leftTime
 * and the 0..1 fraction mProgress from wall-clock time since mStartTime and invalidates, so onDraw
 * repaints from those fields. When both values reach zero the loop pauses itself and calls the
 * listener from setOnTimeOverListener, while spoken counts chain asset files through one shared
 * MediaPlayer, each completion starting the next file.
 */
package com.obmevia.virgo.ui.widget.countwidget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.obmevia.virgo.R;

import java.io.IOException;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.DensityUtil;

public class TrainingProgressView extends View {

    private Context mContext;
    // Max of the progress
    private int mMax = 1;
    // Current progress
    private float mProgress = 1;
    // Text of showing in center
    private String mText;
    private Paint mCirclePointPaint;
    private Paint mProgressPaint;
    private Paint mProgressTextPaint;
    private Paint mBgRingPaint;

    /**
     * Base dot radius in pixels, read as a plain int from pbSmallCircleRadius (default 16); the
     * dot keeps this size except during the last-ten-seconds pulse.
     */
    private int mSmallCircleRadius;
    /**
     * Smaller of the measured width and height, set in onMeasure; onDraw builds a square from it
     * so the ring stays circular in a non-square view.
     */
    private int mInnerSize;

    private int mTextColor;
    private int mTimeColor;
    private boolean mAntiClockWise = true;
    private boolean mAnimating = false;
    private int mAnimationSpeed = 1;
    /**
     * Delay between ticks in milliseconds; the attribute can change it, but ZOOM_STEP is computed
     * from the initial 50 during field initialization, before initAttributes runs.
     */
    private int mAnimationDelay = 50;
    /**
     * Wall-clock millis from which elapsed time is measured; play() moves it forward by each
     * paused span.
     */
    private long mStartTime = 0;
    private long mPauseTime = 0;
    /**
     * Wall-clock millis when pause() ran, or 0 when not paused; play() uses it to size the paused
     * span.
     */
    private long mPausePoint = 0;
    private String mTipText = "GET READY!";


    private int mProgressColor;
    // Stroke width
    private int mStrokeWidth = 1;
    // Whether show text in center
    private boolean mShowText = true;

    private RectF mTempRectF = new RectF();

    /**
     * Extra pixel radius the dot gains at the peak of its pulse; onDraw also insets the ring by
     * mSmallCircleRadius + mZoomSize so the largest dot stays inside the view.
     */
    private float mZoomSize = 15;
    // Text size (dp)
    private int mTextSizeInDp = 26;
    /**
     * Pixel size derived from mTextSizeInDp in initAttributes; the time text uses it directly and
     * custom text uses two thirds of it.
     */
    private int mTextSizeInPx = 0;


    private boolean mIsPlaying = false;
    /**
     * Frames per dot pulse: 1000 / 50 - 1 = 19, so a pulse lasts about 19 ticks of 50 ms, close to
     * one second; mZoomStep counts 0..18 and advances on every onDraw.
     */
    private final int ZOOM_STEP = 1000 / mAnimationDelay - 1;
    private int mZoomStep = 0;


    /**
     * Plays the spoken count files; playFile and playCount reset it before each file, so a new
     * call cuts off whatever it was playing.
     */
    private MediaPlayer mCounterMediaPlayer;
    /**
     * Background player at 0.3 volume, started by play(), paused by pause() and reset(), and reset
     * by stop().
     */
    private MediaPlayer mBgMediaPlayer;
    private AssetManager mAssetManager;


    /**
     * Called when the countdown reaches zero, right after the loop has paused itself.
     */
    private ActionCallback mlistener;

    public TrainingProgressView(Context context) {
        this(context, null);
        mContext = context;
    }


    public TrainingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressButtonStyle);
    }

    /**
     * Drops every pending tick but leaves mAnimating true, so start() and play() do nothing
     * afterwards until pause(), stop() or reset() clears the flag.
     */
    public void clear() {
        mAnimationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the countdown length in seconds and shows it as the remaining time; mProgress and
     * mStartTime stay as they are, so during a run the next tick measures the new length from the
     * old start.
     */
    public void setTime(int time) {
        mTime = time;
        leftTime = mTime;
        mText = null;
        invalidate();
    }


    /**
     * leftTime can drop below zero when a tick lands more than a second past the end; callers see
     * 0 instead.
     */
    public int getLeftTime() {
        if (leftTime >= 0) {
            return leftTime;
        } else {
            return 0;
        }
    }

    public TrainingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // Defaults come from the current field values, so pbTime falls back to the 120 from
        // mTime's initializer, which runs before this constructor body.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyle, 0);
        Resources res = getResources();

        int circleColor = attributes.getColor(R.styleable.ProgressButton_pbCircleColor, res.getColor(R.color.gray));

        mStrokeWidth = attributes.getInt(R.styleable.ProgressButton_pbStrokeWidth, 1);
        int defaultProgressColor = res.getColor(R.color.progress_default_progress_color);


        mProgressColor = attributes.getColor(R.styleable.ProgressButton_pbProgressColor, defaultProgressColor);
        // The time text color defaults to the progress color.
        mTimeColor = attributes.getColor(R.styleable.ProgressButton_pbTimeColor, mProgressColor);

        setClickable(attributes.getBoolean(R.styleable.ProgressButton_pbClickable, false));
        setFocusable(attributes.getBoolean(R.styleable.ProgressButton_pbFocusable, false));

        boolean animating = attributes.getBoolean(R.styleable.ProgressButton_pbAnimating, mAnimating);
        mAnimationSpeed = attributes.getInteger(R.styleable.ProgressButton_pbAnimationSpeed, mAnimationSpeed);
        mAnimationDelay = attributes.getInteger(R.styleable.ProgressButton_pbAnimationDelay, mAnimationDelay);
        mTime = attributes.getInteger(R.styleable.ProgressButton_pbTime, mTime);
        leftTime = mTime;
        mSmallCircleRadius = attributes.getInt(R.styleable.ProgressButton_pbSmallCircleRadius, 16);

        defaultProgressColor = res.getColor(R.color.progress_default_progress_color);
        // onDraw sets the text paint to mTimeColor before each draw, so this color is replaced on
        // the first frame.
        int progressTextColor = attributes.getColor(R.styleable.ProgressButton_pbTimeTextColor, defaultProgressColor);

        attributes.recycle();


        // Dot
        mCirclePointPaint = new Paint();
        mCirclePointPaint.setColor(circleColor);
        mCirclePointPaint.setAntiAlias(true);
        mCirclePointPaint.setStyle(Paint.Style.FILL);
        mCirclePointPaint.setStrokeWidth(1);


        // Progress
        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);


        mBgRingPaint = new Paint();
        mBgRingPaint.setAntiAlias(true);
        mBgRingPaint.setStyle(Paint.Style.STROKE);
        mBgRingPaint.setStrokeWidth(mStrokeWidth);
        mBgRingPaint.setColor(mContext.getResources().getColor(R.color.ring_color));

        // Progress (number) inside ring
        mProgressTextPaint = new Paint();
        mProgressTextPaint.setColor(progressTextColor);
        mProgressTextPaint.setAntiAlias(true);
        mTextSizeInPx = DensityUtil.dpToPx(context, mTextSizeInDp);
        mProgressTextPaint.setTextSize(mTextSizeInPx);
        mProgressTextPaint.setTextAlign(Paint.Align.CENTER);

        Typeface bankGothicLight = Typeface.create(context.getString(R.string.number_font_family), Typeface.NORMAL);
        mProgressTextPaint.setTypeface(bankGothicLight);

        mCounterMediaPlayer = new MediaPlayer();
        mBgMediaPlayer = new MediaPlayer();
        mAssetManager = context.getAssets();
        // Count voice plays at full volume and background at 0.3; setMute later sets both to the
        // stored music volume or to 0.
        mCounterMediaPlayer.setVolume(1.0f, 1.0f);
        mBgMediaPlayer.setVolume(0.3f, 0.3f);


        // Starting last means paints and players exist before the first tick; the handler field is
        // initialized before this constructor body, so start() can post to it.
        if (animating) {
            start();
        }
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Set the max value for the progress button. Must be a value > 0 and not less than progress value.
     */
    public void setMax(int max) {
        // Rejects zero, negatives and any value below the current progress; onDraw does not read
        // mMax and treats mProgress as a fraction.
        if (max <= 0 || max < this.mProgress) {
            throw new IllegalArgumentException(String.format("Max (%d) must be > 0 and >= %d", max, this.mProgress));
        }
        this.mMax = max;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }


    public void setProgress(int progress) {
        // Accepts 0..mMax inclusive; onDraw reads mProgress as a fraction where 1 is the full
        // ring, so with the default max of 1 only 0 and 1 pass.
        if (progress > mMax || progress < 0) {
            throw new IllegalArgumentException(String.format("Progress (%d) must be between %d and %d", progress, 0, this.mMax));
        }
        this.mProgress = progress;
        invalidate();
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void start() {
        // Ignored while running, so a second start() does not restart the clock; a real start
        // resets leftTime to mTime and clears the pause bookkeeping.
        if (!mAnimating) {
            mAnimating = true;
            mStartTime = System.currentTimeMillis();
            leftTime = mTime;
            mAnimationHandler.sendEmptyMessage(0);
            mPausePoint = 0;
            mPauseTime = 0;
        }
    }

    public void stop() {
        mAnimating = false;
        mAnimationHandler.removeMessages(0);
        // Resetting stops any sound while keeping the players usable after stop().
        mCounterMediaPlayer.reset();
        mBgMediaPlayer.reset();
        // With both pause fields cleared, a later play() counts the full mTime again from the
        // moment it is called.
        mPausePoint = 0;
        mPauseTime = 0;
    }

    public void pause() {
        // Records when the pause began so play() can shift mStartTime by the gap; calling it while
        // stopped changes nothing.
        if (mAnimating) {
            mPausePoint = System.currentTimeMillis();
            mAnimating = false;
            mAnimationHandler.removeMessages(0);
            mCounterMediaPlayer.pause();
            mBgMediaPlayer.pause();
        }
    }

    public void reset() {
        mAnimating = false;
        mPauseTime = 0;
        mPausePoint = 0;
        // Restores the full time on screen at the next draw; mProgress keeps its value until the
        // next tick recomputes it.
        leftTime = mTime;
        mText = null;
        mAnimationHandler.removeMessages(0);
        mCounterMediaPlayer.pause();
        mBgMediaPlayer.pause();
    }

    public void play() {
        if (!mAnimating) {
            // Shifts the start by the paused span so elapsed time excludes it; e.g. start at 0 s,
            // pause at 30 s, resume at 40 s moves mStartTime to 10 s. Without a pause point from
            // pause(), as after reset(), timing restarts from now.
            mPauseTime = System.currentTimeMillis() - (mPausePoint > 0 ? mPausePoint : mStartTime);
            mPausePoint = 0;
            mStartTime = mStartTime + mPauseTime;
            mAnimating = true;
            mAnimationHandler.sendEmptyMessage(0);
            mBgMediaPlayer.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the smaller side so onDraw can fit a circle; the measuring itself is left to
        // View.
        mInnerSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float center = getMeasuredWidth() / 2;
        float centerY = getMeasuredHeight() / 2;
        // With the defaults this is 16 + 15 = 31: the ring's bounds are inset 31 px from the
        // square so the largest dot fits, and the dot's path runs 1.5 px inside the ring radius.
        float zoomRadius = mSmallCircleRadius + mZoomSize;
        float smallCricleY = mInnerSize / 2 - zoomRadius - 1.5f;

        float outerArcStartX = center - mInnerSize / 2 + zoomRadius;

        float outerArcStartY = centerY - mInnerSize / 2 + zoomRadius;
        float outerArcEndX = center + mInnerSize / 2 - zoomRadius;
        float outerArcEndY = centerY + mInnerSize / 2 - zoomRadius;

        mTempRectF.set(outerArcStartX, outerArcStartY,
                outerArcEndX, outerArcEndY);
        // Android angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 degrees
        // leaves a 90-degree gap at the bottom.
        canvas.drawArc(mTempRectF, 135, 270, false, mBgRingPaint);


        if (mProgress >= 0) {
            float sweep = 0;
            if (mAntiClockWise) {
                // Both branches give a negative sweep from the bottom-right end: anticlockwise
                // with p = 0.75 sweeps -202.5 degrees, while clockwise mode draws 270 * (1 - p)
                // degrees.
                sweep = -270 * (mProgress);
            } else {
                sweep = 270 * (mProgress) - 270;
            }


            canvas.drawArc(mTempRectF, 45, sweep, false, mProgressPaint);


            // The dot is hidden when the ring is full or empty, which puts it at one of the ring's
            // ends.
            if (mProgress > 0.0001 && mProgress < 0.9999) {
                canvas.save();
                // Rotation 0 puts the dot at 6 o'clock (arc angle 90), so rotating by 270 * (1 -
                // p) + 45 puts it at 45 - 270p, the free end of the anticlockwise arc; p = 0.5
                // gives the top.
                canvas.translate(center, centerY);
                float animateAngle = 0f;
                if (mAntiClockWise) {
                    animateAngle = 270 * (1 - mProgress) + 45;
                } else {
                    animateAngle = 270 * mProgress + 45;
                }
                canvas.rotate(animateAngle);
                float drawZoomSize = 0f;
                // In the last ten seconds the dot pulses from large to small
                if (leftTime <= 10) {
                    // With the defaults the radius falls from 31 at step 0 to about 16.8 at step
                    // 18 (1/19 * 15 + 16); then the step wraps to 0 and the pulse restarts.
                    drawZoomSize = (float) ((double) (ZOOM_STEP - mZoomStep++) / ZOOM_STEP) * mZoomSize + mSmallCircleRadius;
                    if (mZoomStep == ZOOM_STEP) {
                        mZoomStep = 0;
                    }
                } else {
                    drawZoomSize = zoomRadius - mZoomSize;
                }
                canvas.drawCircle(0, smallCricleY, drawZoomSize, mCirclePointPaint);
                canvas.restore();
            }
        }


        if (mShowText) {
            canvas.save();
            // Puts the baseline one text height above the bottom edge, centered horizontally.
            canvas.translate(center, getMeasuredHeight() - mProgressTextPaint.getTextSize());

            mProgressTextPaint.setColor(mTimeColor);

            if (mText != null && !mText.isEmpty()) {
                // Custom text from setText wins over the countdown and is drawn at two thirds of
                // the size, computed in integer pixels.
                mProgressTextPaint.setTextSize(mTextSizeInPx * 2 / 3);
                canvas.drawText(mText, 0, 0, mProgressTextPaint);
            } else {

                // Example: 3725 s gives 1 h, 2 min and 5 s and shows 01:02:05; 75 s shows 01:15
                // with no hour field. Negative parts fail the > 0 checks and show as 00.
                int hours = leftTime / (60 * 60);
                int minutesLeft = leftTime % (60 * 60);
                int minutes = minutesLeft / 60;
                int seconds = minutesLeft % 60;

                String hoursTime = "00";
                if (hours > 0) {
                    hoursTime = hours > 9 ? String.valueOf(hours) : "0" + hours;
                }

                String minutesTime = "00";
                if (minutes > 0) {
                    minutesTime = minutes > 9 ? String.valueOf(minutes) : "0" + minutes;
                }

                String secondTime = "00";
                if (seconds > 0) {
                    secondTime = seconds > 9 ? String.valueOf(seconds) : "0" + seconds;
                }
                String time = String.format("%s:%s", minutesTime, secondTime);
                if (hours > 0) {
                    time = hoursTime + ":" + time;
                }
                // Set back each time because the custom-text branch shrinks the shared paint.
                mProgressTextPaint.setTextSize(mTextSizeInPx);
                canvas.drawText(time, 0, 0, mProgressTextPaint);

            }
            canvas.restore();
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Only max and progress are saved; length, remaining time and running state are not
        // restored.
        if (isSaveEnabled()) {
            SavedState state = new SavedState(superState);
            state.max = mMax;
            state.progress = mProgress;
            return state;
        } else {
            return superState;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            mMax = savedState.max;
            mProgress = savedState.progress;
        }
    }

    public static class SavedState extends BaseSavedState {
        private int max;
        private float progress;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the order writeToParcel writes them, float then int, so the two
         * methods must stay in step.
         */
        private SavedState(Parcel in) {
            super(in);
            progress = in.readFloat();
            max = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(progress);
            out.writeInt(max);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view; message 0 is the only tick.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mAnimating) {
                long now = System.currentTimeMillis();
                // Ends once both the fraction and the seconds are at or below zero: pause() stops
                // further ticks, and the listener is notified afterwards.
                if (mProgress <= 0 && leftTime <= 0) {
                    pause();
                    if (mlistener != null) {
                        mlistener.onAction();
                    }
                } else {
                    invalidate();
                    // Both values come from wall-clock time rather than a tick count, so late
                    // ticks do not drift; with mTime 120 and 30000 ms elapsed, leftTime is 90 and
                    // mProgress 90000 / 120000 = 0.75.
                    leftTime = mTime - (int) ((now - mStartTime) / 1000);


                    long nowTimeInMillSecond = now - mStartTime;
                    mProgress = (mTime * 1000 - nowTimeInMillSecond) * 1.0F / (mTime * 1000);
                    mPauseTime = 0;
                    // Clamped so the fraction cannot go below empty once the end has passed.
                    if (mProgress < 0) {
                        mProgress = 0;
                    }
                    mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);

                }

            }
        }

        ;
    };


    public void setOnTimeOverListener(ActionCallback listener) {
        mlistener = listener;
    }


    public void playCountVoice(int count, TrainingProgressView.PlayCompleteListener listener) {
        // A count of 0 returns without calling the listener; up to 50 plays a single no<count>.mp3
        // file; above 50, round numbers go through playInterCount and all others are spoken digit
        // by digit through playCount.
        if (count == 0) {
            return;
        }
        // LEVEL is the digit count capped at 4: 73 gives 2, 205 gives 3, 12345 gives 4.
        int LEVEL = 2;
        if (count > 99) {
            LEVEL = 3;
        } else if (count > 9) {
            LEVEL = 2;
        } else {
            LEVEL = 1;
        }

        if (count > 999) {
            LEVEL = 4;
        }

        // Remainder below the leading digit: 70 % 10 = 0 marks 70 as round, and 205 % 100 = 5 does
        // not.
        int remainder = count % (int) Math.pow(10, LEVEL - 1);

        if (count <= 50) {
            String fileName = String.format("no%d.mp3", count);
            playFile(fileName, null, listener);
        } else if (LEVEL > 1 && remainder == 0) {
            playInterCount(count, LEVEL, listener);
        } else {
            playCount(count, LEVEL, listener);
        }

    }

    /**
     * Plays the leading figure and then the place-value file: 300 plays 3.m4a then 100.m4a. Below
     * 10, or with LEVEL outside 2..4, it returns without calling the listener.
     */
    public void playInterCount(int count, int LEVEL, TrainingProgressView.PlayCompleteListener listener) {
        if (count < 10) {
            return;
        }

        String subfixFile = null;
        int preValue = 0;
        if (LEVEL == 2) {
            subfixFile = "10.m4a";
            preValue = count / 10;
        } else if (LEVEL == 3) {
            subfixFile = "100.m4a";
            preValue = count / 100;
        } else if (LEVEL == 4) {
            subfixFile = "1000.m4a";
            preValue = count / 1000;
        } else {
            return;
        }

        if (count == 10) {
            playFile(subfixFile, null, listener);
        } else {
            String fileName = String.format("%d.m4a", preValue);
            playFile(fileName, subfixFile, listener);
        }
    }

    /**
     * For 11..19 plays 10.m4a and then the units file, so 14 plays 10.m4a then 4.m4a; other values
     * return without calling the listener.
     */
    public void planShiCount(int count, TrainingProgressView.PlayCompleteListener listener) {
        if (count < 11 || count > 19) {
            return;
        }

        playFile("10.m4a", String.format("%d.m4a", count % 10), listener);
    }

    /**
     * Plays one digit file per level, leading digit first, and each completion recurses one level
     * lower: 205 plays 2.m4a, 0.m4a and 5.m4a, and only the last completion calls the listener.
     */
    public void playCount(final int count, final int LEVEL, final PlayCompleteListener listener) {
        if (LEVEL == 0) {
            return;
        }
        int i = count / (int) Math.pow(10, LEVEL - 1);
        final int remainder = count - (int) Math.pow(10, LEVEL - 1) * i;
        final int remainderLevel = LEVEL - 1;
        try {
            mCounterMediaPlayer.reset();
            String fileName = String.format("%d.m4a", i);
            AssetFileDescriptor afd = mAssetManager.openFd(fileName);
            mCounterMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mCounterMediaPlayer.prepare();
            mCounterMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (remainderLevel > 0) {
                        playCount(remainder, remainderLevel, listener);
                    } else {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }
            });
            mCounterMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }


    /**
     * Plays one asset file; a non-empty preparePath chains one follow-up file, passed with null so
     * the chain ends there, and the listener fires after the last file.
     */
    public void playFile(String filePath, final String preparePath, final PlayCompleteListener listener) {
        try {
            // Resetting the shared player first stops any sound still playing and readies it for a
            // new source.
            mCounterMediaPlayer.reset();
            AssetFileDescriptor afd = mAssetManager.openFd(filePath);
            mCounterMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mCounterMediaPlayer.prepare();
            mCounterMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (preparePath != null && !preparePath.isEmpty()) {
                        playFile(preparePath, null, listener);
                    } else {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }
            });
            mCounterMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public void setPlaying(boolean playing) {
        mIsPlaying = playing;
    }

    /**
     * Both players get the same stored music volume, replacing the 1.0 and 0.3 set at creation;
     * muting sets both to 0.
     */
    public void setMute(boolean isMute) {
        if (mCounterMediaPlayer != null) {
            mCounterMediaPlayer.setVolume(isMute ? 0f : AppPreferences.getInstance().getMusicVolume(), isMute ? 0f : AppPreferences.getInstance().getMusicVolume());
        }

        if (mBgMediaPlayer != null) {
            mBgMediaPlayer.setVolume(isMute ? 0f : AppPreferences.getInstance().getMusicVolume(), isMute ? 0f : AppPreferences.getInstance().getMusicVolume());
        }
    }

    public interface PlayCompleteListener {
        void onComplete();
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setAntiClockWise(boolean anitClock) {
        // Switching direction complements mProgress so the picture stays the same: anticlockwise p
        // = 0.25 sweeps -67.5 degrees, and clockwise 0.75 gives 270 * 0.75 - 270 = -67.5, with the
        // dot at the same point.
        if (mAntiClockWise != anitClock) {
            mAntiClockWise = anitClock;
            mProgress = 1 - mProgress;
            invalidate();
        }
    }

    /**
     * Countdown length in seconds (default 120); start() and reset() copy it into leftTime, the
     * remaining whole seconds.
     */
    private int mTime = 120;
    private int leftTime = 0;

    /**
     * Takes effect on the next redraw, since this setter does not request one.
     */
    public void setShowText(boolean showText) {
        mShowText = showText;
    }

}
