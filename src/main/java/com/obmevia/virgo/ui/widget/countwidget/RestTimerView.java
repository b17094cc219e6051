/*
 * Draws a countdown as a ring whose arc shrinks with the share of time left, with the seconds left
 * as text in the middle, and plays sounds from the app's assets as it runs. start, pause, play,
 * reset and stop drive a Handler loop that reposts itself every mAnimationDelay milliseconds while
 * mAnimating is true. Each tick derives seconds left and progress from wall-clock time since
 * mStartTime, so a late tick does not make the count drift, and pause and resume shift mStartTime
 * by the paused span. Voice, tick and end sounds all go through mCounterMediaPlayer, with files
 * chained through completion listeners. A TimeListener is told when the end sound has finished and
 * is asked whether the half-time and twenty-seconds ticks should be silenced.
 */
package com.obmevia.virgo.ui.widget.countwidget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.obmevia.virgo.R;

import java.io.IOException;


/**
 * Its XML attributes come from the ProgressButton styleable, and the default style attribute is
 * progressButtonStyle.
 */
public class RestTimerView extends View {

    /**
     * True while the tick loop runs. The handler ignores any message that arrives while it is
     * false, which ends the loop.
     */
    private boolean mAnimating = false;

    private int mAnimationSpeed = 1;

    //delay between steps
    private int mAnimationDelay = 1000;

    private Paint mPointPaint;
    private Paint mProgressPaint;
    private Paint mProgressTextPaint;
    private Paint mBackgroundPaint;
    private String mText;
    private int mTextColor;
    private int mStrokeWidth = 1;
    private int mMax = 100;
    /**
     * Share of the countdown still left, as a percentage: 100 at start and 0 at the end. onDraw
     * turns it into 3.6 degrees of arc per unit, whatever mMax holds.
     */
    private float mProgress = 100;
    /**
     * Side of the square drawing area. onMeasure replaces it with the smaller measured side unless
     * mInnerSizeSet is true, and only setInnerSize sets that flag.
     */
    private int mInnerSize;
    private boolean mInnerSizeSet;
    private int mSmallCircleRadius;
    private int mTextSize = 50;
    private boolean mIsShowTime = true;
    private Context mContext;

    /**
     * Wall-clock millisecond at which the countdown counts as having begun. play() moves it
     * forward by each paused span.
     */
    private long mStartTime = 0;

    private long mPauseTime = 0;

    /**
     * Moment pause() was called, or 0 when not paused. play() uses it to measure the pause.
     */
    private long mPausePoint = 0;

    private int mTime = 30;

    /**
     * Whole seconds left as last computed by the tick loop. It can drop below zero when a tick
     * lands after the deadline, which getLeftTime hides.
     */
    private int leftTime = 0;

    private RectF mTempRectF = new RectF();

    private int mProgressWidth = 15;

    /**
     * Added to mSmallCircleRadius to give the inset of the ring from the edge of the drawing area.
     */
    private float mZoomSize = 15;

    private boolean mShowCircle = true;

    /**
     * Set true on start and resume, and cleared once the listener has been asked. Each of the
     * half-time and twenty-seconds checks therefore consults the listener at most once per run.
     */
    private boolean mPlayHalf = true;
    private boolean mPlayLeft20 = true;

    /**
     * Each new play resets this player, which cuts off whatever chain it was playing.
     */
    private MediaPlayer mCounterMediaPlayer;
    private MediaPlayer mBgMediaPlayer;

    private final int ZOOM_STEP = 1000/mAnimationDelay-1;
    private int mZoomStep = 0;

    private AssetManager mAssetManager;

    /**
     * Called once the last file of a chain has finished. It is not called if an asset fails to
     * open.
     */
    public static interface PlayCallback{
        void onPlayFinished();
    }
    /**
     * Passes null attributes, so every value comes from the default style or the field defaults.
     */
    public RestTimerView(Context context) {
        this(context, null);
        mContext = context;
    }

    public RestTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressButtonStyle);
    }

    public RestTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Also refills leftTime. A running loop keeps mStartTime, so its next tick recomputes leftTime
     * from the new length and the time already elapsed.
     */
    public void setTime(int time){
        mTime = time;
        leftTime = mTime;
        invalidate();
    }

    /**
     * Clamped because leftTime turns negative when a tick is late. For example, a tick 31.2 s into
     * a 30 s timer, after the previous one still showed 1, sets it to -1.
     */
    public int getLeftTime(){
        return leftTime >= 0 ? leftTime : 0;
    }

    /**
     * Runs after the field initializers, so mAnimationHandler already exists if the pbAnimating
     * attribute makes this call start().
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Must be recycled, as done below, once every value has been read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyleAttr, 0);
        int backgroundColor = getResources().getColor(R.color.gray);
        int progressColor = getResources().getColor(R.color.progress_default_progress_color);

        backgroundColor = attributes.getColor(R.styleable.ProgressButton_pbCircleColor, backgroundColor);
        mStrokeWidth = attributes.getInt(R.styleable.ProgressButton_pbStrokeWidth, 1);
        progressColor = attributes.getColor(R.styleable.ProgressButton_pbProgressColor, progressColor);

        setClickable(attributes.getBoolean(R.styleable.ProgressButton_pbClickable, false));
        setFocusable(attributes.getBoolean(R.styleable.ProgressButton_pbFocusable, false));

        boolean animating = attributes.getBoolean(R.styleable.ProgressButton_pbAnimating, mAnimating);
        mAnimationSpeed = attributes.getInteger(R.styleable.ProgressButton_pbAnimationSpeed, mAnimationSpeed);
        mAnimationDelay = attributes.getInteger(R.styleable.ProgressButton_pbAnimationDelay, mAnimationDelay);
        mTime = attributes.getInteger(R.styleable.ProgressButton_pbTime, mTime);
        leftTime = mTime;
        mSmallCircleRadius = attributes.getInt(R.styleable.ProgressButton_pbSmallCircleRadius, 16);
        int white = getResources().getColor(R.color.white);
        mTextColor = attributes.getColor(R.styleable.ProgressButton_pbTimeTextColor, white);
        mTextSize = attributes.getInteger(R.styleable.ProgressButton_pbRestTextSize, mTextSize);

        attributes.recycle();

        mPointPaint = new Paint();
        mPointPaint.setColor(backgroundColor);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setStrokeWidth(mStrokeWidth);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(mProgressWidth);
        mBackgroundPaint.setColor(mContext.getResources().getColor(R.color.ring_color));

        mProgressTextPaint = new Paint();
        mProgressTextPaint.setColor(mTextColor);
        mProgressTextPaint.setAntiAlias(true);
        mProgressTextPaint.setTextSize(mTextSize);
        mProgressTextPaint.setTextAlign(Paint.Align.CENTER);

        // stop() releases both players and builds new ones, repeating these volumes so the new
        // pair matches.
        mCounterMediaPlayer = new MediaPlayer();
        mBgMediaPlayer = new MediaPlayer();
        mAssetManager = context.getAssets();

        mCounterMediaPlayer.setVolume(1.0f, 1.0f);
        mBgMediaPlayer.setVolume(0.3f, 0.3f);

        // An attribute can start the countdown as soon as the view is built.
        if (animating) {
            start();
        }
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Rejects a max that is not positive or lies below the current progress. With progress 100,
     * setMax(50) throws.
     */
    public void setMax(int max) {
        if (max <= 0 || max < mProgress) {
            throw new IllegalArgumentException(String.format("Max (%d) must be > 0 and >= %f", max, mProgress));
        }
        mMax = max;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * While the loop is running, its next tick overwrites this value.
     */
    public void setProgress(int progress) {
        if (progress > mMax || progress < 0) {
            throw new IllegalArgumentException(String.format("Progress (%d) must be between %d and %d", progress, 0, mMax));
        }
        mProgress = progress;
        invalidate();
    }

    /**
     * Checks the new pair against each other rather than against the current fields, so both can
     * move at once, e.g. from (100, 100) to (20, 50).
     */
    public void setProgressAndMax(int progress, int max) {
        if (progress > max || progress < 0) {
            throw new IllegalArgumentException(String.format("Progress (%d) must be between %d and %d", progress, 0, max));
        }
        if (max <= 0) {
            throw new IllegalArgumentException(String.format("Max (%d) must be > 0", max));
        }
        mProgress = progress;
        mMax = max;
        invalidate();
    }

    public int getProgressColor() {
        return mProgressPaint.getColor();
    }

    public void setProgressColor(int progressColor) {
        mProgressPaint.setColor(progressColor);
        invalidate();
    }

    public int getCircleColor() {
        return mPointPaint.getColor();
    }

    public void setCircleColor(int circleColor) {
        mPointPaint.setColor(circleColor);
        invalidate();
    }

    public int getInnerSize() {
        return mInnerSize;
    }

    /**
     * From here on onMeasure stops replacing the size.
     */
    public void setInnerSize(int innerSize) {
        mInnerSize = innerSize;
        mInnerSizeSet = true;
        invalidate();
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


    /**
     * Read each time the tick loop reposts itself, so a change applies from the next tick. The
     * default of 1000 ms ticks once a second.
     */
    public void setAnimationDelay(int animationDelay) {
        mAnimationDelay = animationDelay;
    }


    /**
     * Does nothing while already running. Begins a fresh run with full progress, leftTime back at
     * mTime and the start time set to now, and posts the first tick at once. The players are not
     * started here.
     */
    public void start() {
        if (!mAnimating) {
            mAnimating = true;
            mPlayHalf = true;
            mPlayLeft20 = true;
            mStartTime = System.currentTimeMillis();
            leftTime = mTime;
            mProgress = 100;
            mAnimationHandler.sendEmptyMessage(0);
            mPausePoint = 0;
            mPauseTime = 0;
        }
    }

    /**
     * Removes any pending tick and releases both players, then builds new ones, because a released
     * MediaPlayer cannot be used again and later sounds still need mCounterMediaPlayer. leftTime
     * and mProgress keep their last values.
     */
    public void stop() {
        mAnimating = false;
        mPlayHalf = false;
        mPlayLeft20 = false;
        mAnimationHandler.removeMessages(0);
        mCounterMediaPlayer.release();
        mBgMediaPlayer.release();
        mCounterMediaPlayer = new MediaPlayer();
        mBgMediaPlayer = new MediaPlayer();
        mCounterMediaPlayer.setVolume(1.0f, 1.0f);
        mBgMediaPlayer.setVolume(0.3f, 0.3f);
        mPausePoint = 0;
        mPauseTime = 0;
    }

    /**
     * Only acts while running. Records when the pause began and removes the pending tick.
     * mStartTime is left alone so that play() can shift it.
     */
    public void pause(){
        if (mAnimating) {
            mPausePoint = System.currentTimeMillis();
            mAnimating = false;
            mPlayHalf = false;
            mPlayLeft20 = false;
            mAnimationHandler.removeMessages(0);
            mCounterMediaPlayer.pause();
            mBgMediaPlayer.pause();
        }
    }

    /**
     * Stops the loop and refills leftTime without a redraw. Clearing mPausePoint makes the next
     * play() restart timing from that moment instead of resuming.
     */
    public void reset(){
        mAnimating = false;
        mPauseTime = 0;
        mPausePoint = 0;
        leftTime = mTime;
        mIsShowTime = false;
        mPlayHalf = true;
        mPlayLeft20 = true;
        mAnimationHandler.removeMessages(0);
        mCounterMediaPlayer.pause();
        mBgMediaPlayer.pause();

    }

    /**
     * Resumes after pause() or reset(), while start() always begins a new run. Example: started at
     * 0 s, paused at 10 s and resumed at 25 s gives a 15 s pause, so mStartTime moves to 15 s and
     * the next tick sees 10 s elapsed.
     */
    public void play(){
        if (!mAnimating) {
            mPauseTime = System.currentTimeMillis() - (mPausePoint > 0 ? mPausePoint : mStartTime);
            mPausePoint = 0;
            // Moves the start forward by the paused span so that elapsed time excludes the pause.
            // Without a pause point from pause(), as after reset(), timing restarts from now.
            mStartTime = mStartTime + mPauseTime;
            mAnimating = true;
            mPlayHalf = true;
            mPlayLeft20 = true;
            mAnimationHandler.sendEmptyMessage(0);
            mCounterMediaPlayer.start();
            mBgMediaPlayer.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The drawing area is a square sized to the smaller side, unless setInnerSize gave a size.
        if (!mInnerSizeSet) {
            mInnerSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getMeasuredWidth()/2;
        int centerY = getMeasuredHeight()/2;
        // Inset of the ring from each side of the square: 16 + 15 = 31 px with the default
        // attributes.
        float center = mSmallCircleRadius + mZoomSize;
        float radius = mInnerSize / 2 - center - 1.5f;

        if(mShowCircle){
            // Background ring. The progress arc is drawn over it at the same radius.
            canvas.drawCircle(centerX, centerY, (mInnerSize / 2 - center), mBackgroundPaint);
            if(mProgress>0){
                float startAngle = (mProgress-50)*90/25;
                mTempRectF.set(centerX - (mInnerSize / 2) + center,
                        centerY - (mInnerSize / 2) + center,
                        mInnerSize / 2  + centerX  - center,
                        mInnerSize / 2 + centerY - center);
                // Reduces to mProgress * 3.6 degrees, so 75 gives 270. It is drawn clockwise from
                // -90, the top, so the end of the arc moves back toward the top as time runs out.
                float sweepAngle = 360 - (100-mProgress)*90/25;
                canvas.drawArc(mTempRectF,-90,sweepAngle,false,mProgressPaint);
            }
        }

        canvas.save();
        // Moves the baseline down by a third of the text size so the centre-aligned digits sit
        // roughly in the vertical middle.
        canvas.translate(centerX, mProgressTextPaint.getTextSize()/3 + centerY);

        canvas.drawText(String.valueOf(leftTime), 0, 0, mProgressTextPaint);
        canvas.restore();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only max and progress are saved. Timer fields such as leftTime and mStartTime are not
        // part of the saved state.
        Parcelable superState = super.onSaveInstanceState();
        if(isSaveEnabled()) {
            SavedState ss = new SavedState(superState);
            ss.max = mMax;
            ss.progress = mProgress;
            return ss;
        } else {
            return superState;
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States this view did not make go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mMax = savedState.max;
        mProgress = savedState.progress;
    }


    public void setOnTimeListener(TimeListener l){
        mlistener = l;
    }

    /**
     * 播放语音报数
     */
    public void playCountVoice(int i,PlayCallback callback){
        // total is the number of decimal digits, 1 to 4, and temp is the place value of the
        // leading digit, so surplus is 0 only for round numbers. For example, 30 goes to
        // playInterCount as 3.m4a then 10.m4a, 15 goes to planShiCount as 10.m4a then 5.m4a, and
        // 25 goes to playCount as 2.m4a then 5.m4a.
        int total = 1;
        if(i > 99){
            total = 3;
        }else if(i > 9){
            total = 2;
        }else{
            total = 1;
        }
        if(i > 999){
            total = 4;
        }
        int temp = (int)Math.pow(10.0,(double)(total-1));
        int surplus = i % temp;
        if(total > 1 && surplus == 0){
            playInterCount(i, total,callback);
        }else if(i>10 && i<20){
            planShiCount(i, callback);
        }else{
            playCount(i, total,callback);
        }
    }

    /**
     * 报整数后缀的数字(多少个10或者多少个100)
     */
    public void playInterCount(int i,int index, PlayCallback callback){
        // index is the digit count from playCountVoice. Only 2, 3 and 4 map to a unit file; any
        // other count plays nothing and never calls back.
        if(i<10) return;
        String fileName = "10.m4a";
        int integer = 0;
        if(index == 2){
            integer = i/10;
            fileName = "10.m4a";
        }else if(index == 3){
            integer = i/100;
            fileName = "100.m4a";
        }else if(index == 4){
            integer = i/1000;
            fileName = "1000.m4a";
        }else{
            return;
        }
        // Exactly 10 plays the unit file alone. Other values play the multiplier first: 200 plays
        // 2.m4a then 100.m4a, and 1000 plays 1.m4a then 1000.m4a.
        if(i==10){
            playFile(fileName,null,callback);
        }else{
            playFile(String.format("%d.m4a",integer),fileName,callback);
        }
    }

    /**
     * 报10到20
     */
    public void planShiCount(int i, PlayCallback callback){
        // Values outside 11 to 19 return without playing or calling back. For example, 17 plays
        // 10.m4a then 7.m4a.
        if(i < 11 || i > 19) return;
        String temp = String.format("%d.m4a",i%10);
        playFile("10.m4a",temp,callback);
    }

    /**
     * Plays one file per digit, most significant first. Each completion listener calls this again
     * with the remainder and one fewer digit, and the callback runs after the last digit. Example:
     * 105 with index 3 plays 1.m4a, then 0.m4a for the tens of 5, then 5.m4a.
     */
    public void playCount(final int i, final int index, final PlayCallback callback){
        // A zero index returns at once and never calls back. The recursion itself stops at count 0
        // before reaching it.
        if(index == 0) return;
        int baseNum = (int)Math.pow(10.0,(double)(index-1));
        int total = i/baseNum;
        int surplus = i-((int)Math.pow(10.0,(double)(index-1)))*total;
        final int count = index-1;
        try {
            // Resetting drops any sound still playing and its completion listener, so only the
            // newest chain on this player continues.
            mCounterMediaPlayer.reset();
            String fileName = String.format("%d.m4a",total);
            // Assets opened this way sit inside the app package, so the data source needs the
            // start offset and length, not only the descriptor.
            AssetFileDescriptor fileDescriptor = mAssetManager.openFd(fileName);
            mCounterMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            fileDescriptor.close();
            // prepare() is synchronous, so start() can follow directly.
            mCounterMediaPlayer.prepare();
            mCounterMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(count > 0){
                        playCount(surplus, count, callback);
                    }else{
                        if(callback != null){
                            callback.onPlayFinished();
                        }
                    }
                }
            });
            mCounterMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same player handling as playCount for a chain of at most two files. nextFileName,
     * when neither null nor empty, plays from the completion listener with no further file, and
     * then the callback runs.
     */
    public void playFile(final String fileName,  final String nextFileName, final PlayCallback callback){
        try {
            mCounterMediaPlayer.reset();
            AssetFileDescriptor fileDescriptor = mAssetManager.openFd(fileName);
            mCounterMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            fileDescriptor.close();
            mCounterMediaPlayer.prepare();
            mCounterMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (nextFileName != null && !nextFileName.isEmpty()){
                        playFile(nextFileName, null, callback);
                    }else{
                        if (callback != null) {
                            callback.onPlayFinished();
                        }
                    }
                }
            });
            mCounterMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mProgressTextPaint.setColor(color);
        invalidate();

    }

    public void setShowTime(boolean show) {
        mIsShowTime = show;
        invalidate();
    }

    /**
     * Takes effect at the next redraw, since no invalidate is requested here.
     */
    public void setShowCircle(boolean isShow){
        mShowCircle = isShow;
    }

    public static class SavedState extends BaseSavedState {
        private float progress;
        private int max;

        public SavedState(Parcelable state) {
            super(state);
        }

        /**
         * Must read progress then max, the order in which writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readFloat();
            this.max = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(this.progress);
            out.writeInt(this.max);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    /**
     * Null until setOnTimeListener is called. Every use checks for null first.
     */
    private TimeListener mlistener;

    /**
     * onTimerFinished runs after the end sound completes, not at the moment time reaches zero. The
     * two Silenced methods return true to skip the tick sound at that second.
     */
    public interface TimeListener{
        public void onTimerFinished();
        public boolean isHalfTimeSilenced();
        public boolean isLeft20Silenced();

    }

    /**
     * A Handler built without a looper binds to the thread that creates the view, so ticks run on
     * that thread.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mAnimating) {
                long cur = System.currentTimeMillis();
                // End condition: both the clamped progress and the seconds left have reached zero,
                // which the first tick after the deadline sees. pause() stops the loop before the
                // end sound starts, and the listener hears of the end only when that sound
                // completes.
                if(mProgress<=0 && leftTime <= 0) {
                    pause();
                    playFile("restOver.m4a", null, new PlayCallback() {
                        @Override
                        public void onPlayFinished() {
                            if(mlistener != null){
                                mlistener.onTimerFinished();
                            }
                        }
                    });
                }else{
                    boolean isPlay = true;
                    // Half time is reached when the whole-second count equals mTime/2, e.g. 15 for
                    // a 30 s timer. With no listener the tick plays as usual.
                    if(leftTime == mTime/2){
                        if(mlistener != null && mPlayHalf){
                            isPlay = !mlistener.isHalfTimeSilenced();
                            mPlayHalf = false;
                        }
                    }else if(leftTime == 20 && mTime/2 - leftTime > 20 &&mlistener != null && mPlayLeft20 ){
                        isPlay = !mlistener.isLeft20Silenced();
                        mPlayLeft20 = false;
                    }
                    if(isPlay){
                        // time is the count as of now. A tick sounds only when it is at least one
                        // second below the count from the previous tick: leftTime 27 and 4.2 s
                        // elapsed of 30 gives 26, so it ticks.
                        int time = mTime - (int)((cur - mStartTime)/1000);
                        if(leftTime - time >= 1){
                            playFile("clockTick.ogg", null, null);
                        }
                    }
                    // invalidate only schedules a redraw, so the draw uses the values assigned
                    // below.
                    invalidate();
                    leftTime = mTime - (int)((cur - mStartTime)/1000);
                    // Percentage of the run still left. 7.5 s into 30 s gives (30000 - 7500) * 100
                    // / 30000 = 75.
                    mProgress = (mTime*1000 - cur + mStartTime)*1.0f*100/(mTime*1000);
                    mPauseTime = 0;
                    if (mProgress < 0) {
                        mProgress = 0;
                    }
                    // Reposts itself. pause, stop and reset end the loop by removing this message
                    // and clearing mAnimating.
                    this.sendEmptyMessageDelayed(0, mAnimationDelay);
                }
            }
        }
    };



}
