/*
 * Draws a circular countdown: a filled disc, a ring, a clockwise arc from twelve o'clock whose
 * length is the share of time left, and a dot at the arc's end that pulses in the last ten
 * seconds. It can also draw the remaining time or a custom text below the centre. A Handler loop
 * re-posted every mAnimationDelay ms derives leftTime and mProgress from the wall clock and
 * mStartTime, then invalidates the view; at zero it calls pause() and then the time-over listener.
 * start(), pause(), play(), reset() and stop() drive that loop through mAnimating, mStartTime and
 * mPausePoint, and pause or reset the two MediaPlayers. A second part speaks numbers by chaining
 * asset audio files on the shared counter MediaPlayer, each file's completion starting the next
 * and the last one calling back.
 */
package com.obmevia.virgo.ui.widget.countwidget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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

import app.ui.adapter.ActionCallback;

public class RoundPrograss extends View {

    private Context mContext;
    // animation
    private int mMax = 100;
    /**
     * Share of the countdown still left, in percent from 100 down to 0; the timer sets it without
     * regard to mMax.
     */
    private float mProgress = 100;
    private boolean mAnimating = false;
    private int mAnimationSpeed = 1;
    private int mAnimationDelay = 50;

    /**
     * Wall-clock time in ms the countdown counts from; play() moves it later by each paused span
     * so paused time is not counted.
     */
    private long mStartTime = 0;

    /**
     * Length in ms of the pause just ended, as computed in play(); the next tick clears it again.
     */
    private long mPauseTime = 0;
    /**
     * Wall-clock time of the last pause(), or 0 when there is none; play() uses it to tell a
     * resume from a fresh run.
     */
    private long mPausePoint = 0;

    // view specifics
    private String mTipText = "GET READY!";
    /**
     * Countdown length in seconds; default 120, replaced by pbTime or setTime.
     */
    private int mTime = 120;
    /**
     * Can be negative when a tick lands more than a second past the end; getLeftTime clamps it.
     */
    private int leftTime = 0;   // timer countdown by second
    private int mSmallCircleRadius;
    /**
     * Diameter in px of the drawn circle area; taken from the shorter measured side unless
     * setInnerSize fixed it.
     */
    private int mInnerSize;
    private boolean mInnerSizeSet;
    private int mProgressColor;
    private Paint mProgressPaint;
    private Paint mCirclePointPaint;

    private Paint mProgressTextPaint;
    private Paint mBgColorPaint;
    private int mTextColor;
    private String mText;

    private int mTextSize;

    private Paint mBgRingPaint;
    private int mStrokeWidth = 1;

    private boolean mIsPlaying = false;

    private boolean mShowText = false;
    private RectF mTempRectF = new RectF();

    /**
     * Extra dot radius in px at the start of a pulse; it is also added to the inset, so the
     * largest dot stays inside the view.
     */
    private float mZoomSize = 15;

    /**
     * Frames per pulse cycle, computed when the field is initialised from the initial 50 ms delay:
     * 1000/50 - 1 = 19. A later mAnimationDelay from attributes or setAnimationDelay does not
     * change it.
     */
    private final int ZOOM_STEP = 1000/mAnimationDelay-1;
    /**
     * Frame index inside the current pulse, advanced by each onDraw while ten or fewer seconds are
     * left.
     */
    private int mZoomStep = 0;
    private int mTimeColor;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view.
     */
    private Handler mAnimationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mAnimating) {
                long currentTime = System.currentTimeMillis();
                // The end test uses the values from the previous tick, so the listener fires one
                // tick after both reach zero, and only once per run because pause() ends the loop.
                if (mProgress <= 0 && leftTime <= 0) {
                    pause();
                    if(mlistener != null)
                        mlistener.onAction();
                }else {
                    invalidate();
                    // Whole seconds elapsed are subtracted, e.g. mTime 120 and 30500 ms elapsed
                    // gives 120 - 30 = 90.
                    leftTime = mTime - (int)((currentTime - mStartTime)/1000);
                    // Remaining time as a percent: mTime 120 and 30000 ms elapsed gives (120000 -
                    // 30000) * 100 / 120000 = 75.
                    mProgress =(mTime*1000 - currentTime+mStartTime)*1.f*100/(mTime*1000);
                    mPauseTime = 0;
                    // Past the end the formula goes negative; holding it at 0 keeps the arc sweep
                    // at zero and lets the end test see 0.
                    if(mProgress < 0){
                        mProgress = 0 ;
                    }
                    // Re-posting keeps the loop alive; pause(), reset() and stop() end it by
                    // clearing mAnimating and removing message 0.
                    mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);
                }

            }
        }
    };

    private MediaPlayer mCounterMediaPlayer;
    private MediaPlayer mBgMediaPlayer;
    private AssetManager mAssetManager;
    private ActionCallback mlistener;

    public RoundPrograss(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * Uses the theme attribute progressButtonStyle as default style, so themed values apply where
     * the XML sets none.
     */
    public RoundPrograss(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressButtonStyle);
    }

    public RoundPrograss(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * A running countdown reads mTime on every tick, so this also changes its remaining time at
     * once, not just the next run.
     */
    public void setTime(int time){
        mTime = time;
        leftTime = mTime;
        invalidate();
    }

    /**
     * leftTime can go below zero on a late tick; callers get 0 instead.
     */
    public int getLeftTime(){
        return leftTime >=0?leftTime:0;
    }
    /**
     * The TypedArray must not be read after recycle().
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyleAttr, 0);
        Resources resources = getResources();

        int circlecolor = typedArray.getColor(R.styleable.ProgressButton_pbCircleColor, resources.getColor(R.color.gray));
        mStrokeWidth = typedArray.getInt(R.styleable.ProgressButton_pbStrokeWidth, 1);
        int defaultProgressColor = resources.getColor(R.color.progress_default_progress_color);
        mProgressColor = typedArray.getColor(R.styleable.ProgressButton_pbProgressColor, defaultProgressColor);
        mTimeColor = typedArray.getColor(R.styleable.ProgressButton_pbTimeColor,mProgressColor);
        setClickable(typedArray.getBoolean(R.styleable.ProgressButton_pbClickable, false));
        setFocusable(typedArray.getBoolean(R.styleable.ProgressButton_pbFocusable, false));
        // Only read here; start() is called at the end, after paints and players exist, because it
        // begins the drawing loop.
        boolean animating = typedArray.getBoolean(R.styleable.ProgressButton_pbAnimating, mAnimating);
        mAnimationSpeed = typedArray.getInteger(R.styleable.ProgressButton_pbAnimationSpeed, mAnimationSpeed);
        mAnimationDelay = typedArray.getInteger(R.styleable.ProgressButton_pbAnimationDelay, mAnimationDelay);
        mTime = typedArray.getInteger(R.styleable.ProgressButton_pbTime, mTime);

        leftTime = mTime;
        // Dot radius in px, default 16.
        mSmallCircleRadius = typedArray.getInt(R.styleable.ProgressButton_pbSmallCircleRadius, 16);
        int defaultTextColor = resources.getColor(R.color.progress_default_progress_color);
        int textColor = typedArray.getColor(R.styleable.ProgressButton_pbTimeTextColor, defaultTextColor);
        typedArray.recycle();

        mCirclePointPaint = new Paint();
        mCirclePointPaint.setColor(circlecolor);
        mCirclePointPaint.setAntiAlias(true);
        mCirclePointPaint.setStyle(Paint.Style.FILL);
        mCirclePointPaint.setStrokeWidth(1);

        this.mProgressPaint = new Paint();
        this.mProgressPaint.setColor(mProgressColor);
        this.mProgressPaint.setAntiAlias(true);
        this.mProgressPaint.setStyle(Paint.Style.STROKE);
        this.mProgressPaint.setStrokeWidth(mStrokeWidth);

        this.mBgRingPaint = new Paint();
        this.mBgRingPaint.setAntiAlias(true);
        this.mBgRingPaint.setStyle(Paint.Style.STROKE);
        this.mBgRingPaint.setStrokeWidth(mStrokeWidth);
        this.mBgRingPaint.setColor(mContext.getResources().getColor(R.color.ring_color));

        mProgressTextPaint = new Paint();
        mProgressTextPaint.setColor(textColor);
        mProgressTextPaint.setAntiAlias(true);
        // Text size is fixed at 76 px; custom text is drawn at two thirds of it.
        mTextSize = 76;
        mProgressTextPaint.setTextSize(mTextSize);
        mProgressTextPaint.setTextAlign(Paint.Align.CENTER);

        mBgColorPaint = new Paint();
        mBgColorPaint.setAntiAlias(true);
        mBgColorPaint.setColor(mContext.getResources().getColor(R.color.ring_bg));
        mBgColorPaint.setStyle(Paint.Style.FILL);

        mCounterMediaPlayer = new MediaPlayer();
        mBgMediaPlayer = new MediaPlayer();
        mAssetManager = context.getAssets();

        // The counting voice plays at full volume, the background track at 30 percent.
        mCounterMediaPlayer.setVolume(1, 1);
        mBgMediaPlayer.setVolume(0.3f, 0.3f);

        if (animating) {
            start();
        }
    }

    public int getMax() {
        return this.mMax;
    }

    public void setMax(int max) {
        // Rejects a max that is not positive or lies below the current progress percent.
        if ((max <= 0) || (max < this.mProgress)) {
            throw new IllegalArgumentException(String.format("Max (%d) must be > 0 and >= %d", max, this.mProgress));
        }
        this.mMax = max;
        invalidate();
    }

    public float getProgress() {
        return this.mProgress;
    }

    public void setProgress(int progress) {
        if ((progress > this.mMax) || (progress < 0)) {
            throw new IllegalArgumentException(String.format("Progress (%d) must be between %d and %d", progress, 0, this.mMax));
        }
        this.mProgress = progress;
        invalidate();
    }

    /**
     * Checks progress against the new max rather than the current one, so both can change
     * together.
     */
    public void setProgressAndMax(int progress, int max) {
        if ((progress > max) || (progress < 0)) {
            throw new IllegalArgumentException(String.format("Progress (%d) must be between %d and %d", progress, 0, max));
        } else if (max <= 0) {
            throw new IllegalArgumentException(String.format("Max (%d) must be > 0", max));
        } else {
            this.mProgress = progress;
            this.mMax = max;
            invalidate();
        }
    }

    public int getProgressColor() {
        return this.mProgressPaint.getColor();
    }

    public void setProgressColor(int color) {
        this.mProgressPaint.setColor(color);
        invalidate();
    }

    public int getCircleColor() {
        return this.mCirclePointPaint.getColor();
    }

    public void setCircleColor(int color) {
        this.mCirclePointPaint.setColor(color);
        invalidate();
    }

    public int getInnerSize() {
        return this.mInnerSize;
    }

    /**
     * Once set, onMeasure no longer replaces the size with the shorter side.
     */
    public void setInnerSize(int innerSize) {
        this.mInnerSize = innerSize;
        this.mInnerSizeSet = true;
        invalidate();
    }

    public boolean isAnimating() {
        return this.mAnimating;
    }

    public int getAnimationSpeed() {
        return this.mAnimationSpeed;
    }

    public int getAnimationDelay() {
        return this.mAnimationDelay;
    }

    public void setAnimationSpeed(int animationSpeed) {
        this.mAnimationSpeed = animationSpeed;
    }

    public void setAnimationDelay(int animationDelay) {
        this.mAnimationDelay = animationDelay;
    }

    public void start() {
        // Always begins a fresh run from the full time, even after pause(); play() is the call
        // that resumes. A call while running is ignored.
        if (!this.mAnimating) {
            this.mAnimating = true;
            this.mStartTime = System.currentTimeMillis();
            leftTime = mTime;
            mProgress = 100;
            // The first tick is queued on the handler's looper and runs after this method returns,
            // so the pause fields below are cleared before it.
            this.mAnimationHandler.sendEmptyMessage(0);
            mPausePoint = 0;
            mPauseTime = 0;
        }
    }

    /**
     * The media players are reset here, which stops any sound while keeping them usable after
     * stop().
     */
    public void stop() {
        // The pause point is cleared, so a later play() restarts timing from now instead of
        // resuming; leftTime and mProgress keep their last values until the next tick.
        this.mAnimating = false;
        this.mAnimationHandler.removeMessages(0);
        mCounterMediaPlayer.reset();
        mBgMediaPlayer.reset();
        mPausePoint = 0;
        mPauseTime=0;
    }

    /**
     * Stores when the pause began so play() can shift mStartTime by the paused span.
     */
    public void pause() {
        if (this.mAnimating) {
            this.mPausePoint = System.currentTimeMillis();
            this.mAnimating = false;
            this.mAnimationHandler.removeMessages(0);
            mCounterMediaPlayer.pause();
            mBgMediaPlayer.pause();
        }
    }

    /**
     * Clears mText so the time shows again and rewinds leftTime for display; mProgress is not
     * touched, so the arc keeps its last length until the next tick.
     */
    public void reset(){
        this.mAnimating = false;
        mPauseTime = 0;
        mPausePoint = 0;
        leftTime = mTime;
        mText = null;
        this.mAnimationHandler.removeMessages(0);
        mCounterMediaPlayer.pause();
        mBgMediaPlayer.pause();
    }
    public void play(){
        if (!this.mAnimating) {

            // Moving mStartTime forward by the paused span keeps that time out of the elapsed
            // count, e.g. a 5000 ms pause moves the start 5000 ms later. Without a pause point
            // from pause(), as after reset(), timing restarts from now.
            mPauseTime = System.currentTimeMillis() - (mPausePoint > 0 ? mPausePoint : mStartTime);
            mPausePoint = 0;
            mStartTime = mStartTime + mPauseTime;
            this.mAnimating = true;
            this.mAnimationHandler.sendEmptyMessage(0);
            // Only the background player is resumed here; start() does not start either player.
            mBgMediaPlayer.start();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle is sized by the shorter side so it fits in a non-square view, unless
        // setInnerSize gave a size.
        if (!this.mInnerSizeSet) {
            this.mInnerSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float midX =  getMeasuredWidth()/2;
        float midY =  getMeasuredHeight()/2;
        // Inset from the circle edge equal to the largest dot radius, e.g. 16 + 15 = 31 px, so the
        // pulsing dot is not clipped.
        float zoomXY = mSmallCircleRadius+mZoomSize;
        // Radius at which the dot's centre sits, 1.5 px inside the ring.
        float bounceChordXY = mInnerSize/2 - zoomXY -1.5f;

        mTempRectF.set(midX - mInnerSize/2 +zoomXY, midY - mInnerSize/2 + zoomXY, mInnerSize/2 + midX - zoomXY, mInnerSize/2 + midY - zoomXY);
        canvas.drawArc(mTempRectF, 0, 360, true, mBgColorPaint);

        canvas.drawCircle(midX, midY, mInnerSize / 2 - zoomXY, mBgRingPaint);

        if (mProgress > 0) {

            // Dot rotation in degrees, (mProgress - 50) * 3.6: 100 gives 180, 75 gives 90, 0 gives
            // -180. The dot is drawn straight below the centre, so 180 turns it to twelve o'clock
            // and 90 clockwise to nine o'clock, matching the arc's end.
            float circleRot = (mProgress - 50)*90/25;

            mTempRectF.set(midX - mInnerSize/2 + zoomXY, midY - mInnerSize/2 + zoomXY, mInnerSize/2 + midX - zoomXY, mInnerSize/2 + midY - zoomXY);
            // Sweep angle, mProgress * 3.6 degrees; starting at -90 the arc runs clockwise from
            // twelve o'clock, e.g. 75 sweeps 270 degrees and ends at nine o'clock.
            float startPos = 360 - (100 - mProgress)*90/25;
            canvas.drawArc(mTempRectF, -90, startPos, false, mProgressPaint);

            canvas.save();
            canvas.translate(midX, midY);

            canvas.rotate(circleRot);
            float actualZoom;

            // In the last ten seconds the dot shrinks each frame toward mSmallCircleRadius: with
            // 16, 15 and 19 steps, frame 0 gives 31 and frame 18 about 16.8, then the index wraps
            // to 0.
            if(leftTime<=10){
                actualZoom = mSmallCircleRadius + (float)((ZOOM_STEP-mZoomStep++)*1.0/ZOOM_STEP)*mZoomSize;
                if (mZoomStep == ZOOM_STEP){
                    mZoomStep = 0;
                }
            } else{
                // Plain dot radius, equal to mSmallCircleRadius.
                actualZoom = zoomXY - mZoomSize;
            }
            canvas.drawCircle(0, bounceChordXY, actualZoom, this.mCirclePointPaint);
            canvas.restore();

        }

        if(mShowText) {

            canvas.save();
            // Text baseline sits three quarters down the view, lowered by a sixth of the text
            // size.
            canvas.translate(midX, 3 * midY / 2 + mProgressTextPaint.getTextSize() / 6);

            mProgressTextPaint.setColor(Color.GRAY);

            // Splits leftTime into hours, minutes and seconds, e.g. 3725 gives 1, 2, 5 and the
            // text 01:02:05; 90 gives 01:30 because hours show only when above zero. Zero or
            // negative parts print as 00.
            int h =leftTime/3600;
            int	d=(leftTime)%3600;
            int m =d/60;
            int s = d % 60;

            String hour = h>0?(h>9?String.valueOf(h):"0"+h):"00";
            String timeText = String.format("%s:%s",m>0?(m>9?String.valueOf(m):"0"+m):"00",
                            s>0?(s>9?String.valueOf(s):"0"+s):"00");
            if(h>0)timeText = hour +":"+ timeText;
            // A non-empty custom text replaces the time, drawn smaller in mTextColor, which only
            // setTextColor sets.
            if (mText != null && !mText.isEmpty()) {
                mProgressTextPaint.setColor(mTextColor);
                mProgressTextPaint.setTextSize(mTextSize * 2 / 3);
                canvas.drawText(mText, 0, 0, mProgressTextPaint);

            }else {
                mProgressTextPaint.setColor(mTimeColor);
                mProgressTextPaint.setTextSize(mTextSize);
                canvas.drawText(timeText, 0, 0, mProgressTextPaint);
            }

            canvas.restore();
        }
    }



    /**
     * Only max and progress are saved; leftTime, mStartTime and the running state are not, so a
     * restored view does not resume a countdown.
     */
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (isSaveEnabled()) {
            SavedState savedState = new SavedState(superState);
            savedState.max = this.mMax;
            savedState.progress = this.mProgress;
            return savedState;
        }
        return superState;
    }

    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.mMax = savedState.max;
            this.mProgress = savedState.progress;
        }
    }

    /**
     * The callback runs on the handler's thread once per run, when the countdown ends.
     */
    public void setOnTimeOverListener(ActionCallback listener){
        this.mlistener = listener;
    }

    public interface PlayCallback{
        void onFinished();
    }
    /**
     * Chooses how to speak count: 0 plays nothing and does not call back; up to 50 plays the
     * single file no<count>.mp3; above 50 a round number goes to playInterCount, any other to
     * playCount. level is the digit count, capped at 4, e.g. 300 gives level 3 and remains 0, so
     * 3.m4a then 100.m4a.
     */
    public void playCountVoice(int count, final PlayCallback callback){
        if(count==0) return;
        int level = 1;
        level = count > 99 ?3:(count>9?2:1);
        level = count > 999 ?4:level;
        int remains = count % (int)Math.pow(10,level-1);

        if(count<=50){
            playFile(String.format("no%d.mp3",count),null,callback);

        }else if(level>1 && remains ==0){
            playInterCount(count,level,callback);

        }else{
            playCount(count,level,callback);
        }
    }

    /**
     * Plays the leading digit file then the file for 10, 100 or 1000; exactly 10 plays only
     * 10.m4a. Counts below 10 or other levels return without calling back.
     */
    public void playInterCount(int count,int level,PlayCallback callback){
        if(count<10)return;
        int interGrade = 2;
        String tofile = null;
        if(level ==2) {interGrade = count/10;tofile = "10.m4a";}
        else if(level ==3) {interGrade = count/100;tofile = "100.m4a";}
        else if(level ==4) {interGrade = count/1000;tofile = "1000.m4a";}
        else return;
        if(count == 10)
            playFile(tofile,null,callback);
        else
            playFile(String.format("%d.m4a",interGrade),tofile,callback);
    }

    /**
     * For 11 to 19 plays 10.m4a then the unit, e.g. 14 gives 10.m4a then 4.m4a; other counts
     * return without calling back.
     */
    public void planShiCount(int count,PlayCallback callback){

        if(count<11 || count >19)return;
        int base = 10;
        playFile(String.format("%d.m4a",base),String.format("%d.m4a",count%base),callback);
    }
    /**
     * Speaks count one digit file per level, recursing from each completion, e.g. 105 at level 3
     * plays 1.m4a, then 5 at level 2 gives digit 0 and plays 0.m4a, then 5.m4a, then calls back.
     * Level 0 returns without calling back.
     */
    public void playCount(int count,int level,PlayCallback callback){

        if(level ==0)return;

        final int grade = count/(int)Math.pow(10,level-1);
        // Lower digits carried to the next level, e.g. 105 - 1 * 100 = 5.
        final int remains = (int)(count - grade*Math.pow(10,level-1));
        final int nextlevel = level-1;

        try {
            // Resetting the shared counter player drops whatever it was playing, so a new count
            // cuts off a running one.
            mCounterMediaPlayer.reset();
            String filename = String.format("%d.m4a",grade);
            AssetFileDescriptor descriptor = mAssetManager.openFd(filename);
            mCounterMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare() runs synchronously on the calling thread.
            mCounterMediaPlayer.prepare();
            // Set before start() so the chain continues on completion; each step installs its own
            // listener, replacing the previous one.
            mCounterMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(nextlevel>0){
                        playCount(remains,nextlevel,callback);
                    }else{
                        if(callback!=null)
                            callback.onFinished();
                    }
                }
            });
            mCounterMediaPlayer.start();

        } catch (IOException e) {
            // On a missing or unreadable asset the callback is still called, so a waiting caller
            // is not left hanging; the rest of the number is skipped.
            e.printStackTrace();
            if(callback!=null)
                callback.onFinished();
        }
    }

    /**
     * Plays one asset file and, if nextFilename is non-empty, one more after it; the second call
     * passes null, so a chain stops at two files.
     */
    public void playFile(String filename,final String nextFilename,final PlayCallback callback){

        try {
            mCounterMediaPlayer.reset();
            AssetFileDescriptor descriptor = mAssetManager.openFd(filename);
            mCounterMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mCounterMediaPlayer.prepare();

            mCounterMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(nextFilename!=null&&!nextFilename.isEmpty()){
                        playFile(nextFilename,null,callback);
                    }else{
                        if(callback!=null)
                            callback.onFinished();
                    }
                }
            });
            mCounterMediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
            if(callback!=null)
                callback.onFinished();
        }
    }

    /**
     * Only stores the flag read by isPlaying; it starts or stops nothing.
     */
    public void setPlaying(boolean playing){
        mIsPlaying = playing;
    }
    public boolean isPlaying(){
        return mIsPlaying;
    }

    public void setText(String text){
        this.mText = text;
        invalidate();
    }

    public void setTextColor(int color){
        this.mTextColor = color;
        invalidate();
    }

    /**
     * Time or custom text is drawn only while this is true; it starts false.
     */
    public void setShowText(boolean showText){
        this.mShowText = showText;
        invalidate();
    }

    public static class SavedState extends BaseSavedState {
        private int max;
        private float progress;
        /**
         * Creator that hands parcels to the private Parcel constructor when the framework restores
         * saved state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator(){
            @Override
            public Object createFromParcel(Parcel source) {
                return readFromParcel(source);
            }
            @Override
            public Object[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState readFromParcel(Parcel fromParcel){
                return new SavedState(fromParcel);
            }

            public SavedState[] newSavedStateArray(int size){
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads progress then max, the same order writeToParcel writes them; changing one side
         * alone would mix up the fields.
         */
        private SavedState(Parcel source) {
            super(source);
            this.progress = source.readFloat();
            this.max = source.readInt();
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(this.progress);
            dest.writeInt(this.max);
        }
    }
}
