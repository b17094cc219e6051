/*
 * Shows a live exercise rep counter: a number that pulses on each count, a ready-go countdown
 * overlay that hides the number while it runs, and a progress drawable chosen per training device.
 * init builds five drawables once and shows the circular one, and setCategory swaps in the one for
 * the category's device type. While attached to a window the view is registered on the default
 * EventBus, and onEventMainThread animates the ab-wheel, push-up or resistance-band drawable from
 * each event. That handling only runs while mAttentionCount is true. The voice player is created
 * in init, released on detach and recreated on attach, and it is used for encouragement clips and
 * a push-up alert sound.
 */
package com.obmevia.virgo.ui.view.counter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.ui.widget.countwidget.ReadyGoView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgosdk.utils.LangHelper;
import com.obmevia.virgosdk.widget.motionview.AbWheelProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.BandProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.CircularProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.PushUpProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.SkipRopeProgressDrawable;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.CountDisplay;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.PlayerControl;
import app.ui.adapter.StepGoalUtils;
import app.ui.adapter.VoicePlayerFactory;

import de.greenrobot.event.EventBus;

import java.util.Random;

import org.apache.log4j.Logger;

public class BaseCounterView extends LinearLayout implements CountDisplay  {
    private final float RATE = 0.0F;

    private Logger mLog = Logger.getLogger(BaseCounterView.class);

    private TextView mCounterView;
    private ImageView mAnimView;
    private CourseDao mCourseDao;
    private Category mCategory;

    private ReadyGoView mReadyGoView;
    /**
     * Gates all event handling in onEventMainThread; starts true, reset() clears it and
     * setAttentionCount turns it back on.
     */
    private boolean mAttentionCount = true;
    private int mTotalCalorie = 0;
    private CalorieChangedListener mOnCalorieChangedListener;
    /**
     * One slot shared by the skip-rope sweep, ab-wheel step and push-up fade animators, so
     * starting one kind replaces the reference held for another.
     */
    private Animator mAnimator = null;
    /**
     * Left and right band sides each have their own animator so one side's update does not cancel
     * the other's.
     */
    private Animator mLeftAnimator = null;
    private Animator mRightAnimator = null;
    private Animator mCounterAnimation = null;
    private BasePromptPlayer mGuidePlayer;

    /**
     * Default drawable, shown after init and for any device type without a dedicated drawable in
     * setCategory.
     */
    private CircularProgressDrawable drawable;
    private SkipRopeProgressDrawable skipRopeDrawable;
    private AbWheelProgressDrawable abWheelDrawable;
    private PushUpProgressDrawable pushUpProgressDrawable;
    private BandProgressDrawable bandProgressDrawable;

    public interface CalorieChangedListener {
        void onCalorieChanged(int calories, int reps, int charged);
    }

    public CalorieChangedListener getOnCalorieChangedListener() {
        return mOnCalorieChangedListener;
    }

    public boolean isAttentionCount() {
        return mAttentionCount;
    }

    public void setOnCalorieChangedListener(CalorieChangedListener onCalorieChangedListener) {
        this.mOnCalorieChangedListener = onCalorieChangedListener;
    }

    public BaseCounterView(Context context) {
        this(context, null);
    }

    public BaseCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so init runs exactly once per instance.
     */
    public BaseCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface ReadyGoCallback {
        void onComplete();
    }

    /**
     * play ready go
     * 
     */
    public void playReadyGo(final ReadyGoCallback callback) {
        // Reset first so a repeated call restarts the countdown from its beginning; the number
        // stays invisible until the time-over listener restores it.
        mReadyGoView.reset();
        mCounterView.setVisibility(View.INVISIBLE);
        mReadyGoView.setVisibility(View.VISIBLE);
        // The listener is replaced on every call, so only the callback from the latest playReadyGo
        // runs.
        mReadyGoView.setOnTimeOverListener(new ActionCallback() {
            @Override
            public void onAction() {
                mReadyGoView.setVisibility(View.GONE);
                mCounterView.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        mReadyGoView.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding or removing the view stops a running countdown; the counter text's own visibility
        // is not changed here.
        if (visibility != View.VISIBLE) {
            if (mReadyGoView.isAnimating()) {
                mReadyGoView.stop();
            }
        }
    }

    public void init(Context context) {
        mGuidePlayer = VoicePlayerFactory.create(context);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById lookups below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.base_counter_view,
                this, true);
        mCourseDao = new CourseDao(context);
        mCounterView = (TextView) findViewById(R.id.counter);
        mAnimView = (ImageView) findViewById(R.id.motion_anim);
        mReadyGoView = (ReadyGoView) findViewById(R.id.count_time_view);
        drawable = new CircularProgressDrawable.CircularProgressBuilder()
                .withRingWidth(
                        getResources().getDimensionPixelSize(
                                R.dimen.quickstart_ring_width))
                .withCircleBgColor(
                        getResources().getColor(R.color.animation_bg))
                .withAreaFullColor(
                        getResources().getColor(R.color.white))
                .withCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .build();
        skipRopeDrawable = new SkipRopeProgressDrawable.SkipRopeProgressBuilder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.quickstart_ring_width))
                .withOutlineColor(getResources().getColor(R.color.animation_bg))
                .withRingColor(getResources().getColor(R.color.white))
                .withCenterColor(getResources().getColor(android.R.color.holo_blue_dark)).build();

        abWheelDrawable = new AbWheelProgressDrawable.AbWheelProgressBuilder()
                .withRingWidth(
                        getResources().getDimensionPixelSize(
                                R.dimen.quickstart_ring_width))
                .withCircleBgColor(
                        getResources().getColor(R.color.animation_bg))
                .build();
        // The ab-wheel maximum is computed once at construction; onEventMainThread clamps incoming
        // steps to it.
        abWheelDrawable.setMaxSteps(StepGoalUtils.calcAdjustedStepGoal());
        Log.e("BaseCounterView"," max:" + abWheelDrawable.getMaxSteps());
        pushUpProgressDrawable = new PushUpProgressDrawable.PushUpProgressBuilder()
                .withRingWidth(
                        getResources().getDimensionPixelSize(
                                R.dimen.thumb_anim_init_y))
                .withCircleBgColor(
                        getResources().getColor(R.color.animation_bg))
                .withAreaFullColor(
                        getResources().getColor(R.color.white)).build();
        bandProgressDrawable = new BandProgressDrawable.BandProgressBuilder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.band_ring_width))
                .withCircleBgColor(getResources().getColor(R.color.animation_bg)).build();

        mAnimView.setImageDrawable(drawable);
    }

    public void setCategory(Category category){
        this.mCategory = category;
        // setCount reads mCategory, so this must be called before the first count; a null category
        // fails here on getId().
        DeviceType type = TrainingHelper.getDeviceTypeByCategory(category.getId());
        switch (type) {
            case JUMP_ROPE:
                mAnimView.setImageDrawable(skipRopeDrawable);
                break;
            case AB_WHEEL:
                mAnimView.setImageDrawable(abWheelDrawable);
                break;
            case PUSH_UP:
                mAnimView.setImageDrawable(pushUpProgressDrawable);
                break;
            case RESISTANT_BAND:
                mAnimView.setImageDrawable(bandProgressDrawable);
                break;
            default:
                mAnimView.setImageDrawable(drawable);
                break;
        }
    }

    public void setDeviceType(DeviceType type){
        CategoryDao categoryDao = new CategoryDao(getContext());
        categoryDao.getCategory(type.ordinal());
    }

    /**
     * 设置计数
     */
    @Override
    public void setCount(int c) {
        // For skip rope each count starts a 0→100 sweep lasting 230 ms, but only when none is
        // running, so counts arriving mid-sweep do not restart it.
        if(TrainingHelper.getDeviceTypeByCategory(mCategory.getId()) == DeviceType.JUMP_ROPE) {
            if(mAnimator == null || !mAnimator.isRunning()) {
                if (mAnimator != null) mAnimator.cancel();
                mAnimator = createProgressAnimator();
                mAnimator.start();
            }
        }


        // Encouragement is decided from the raw count before the text is updated.
        playEncouragement(c);
        mCounterView.setText(String.valueOf(c));

        // A pulse still in flight is cancelled so two scale sets never drive the text at once; the
        // new one starts again from scale 1.0.
        if (mCounterAnimation != null && mCounterAnimation.isRunning()) {
            mCounterAnimation.cancel();
        }
        mCounterAnimation = createScaleAnimator();
        mCounterAnimation.start();
    }

    /**
     * Reset current count to 0
     */
    @Override
    public void reset() {
        // Events are ignored after reset until setAttentionCount(true) is called again.
        mCounterView.setText(String.valueOf("0"));

        mAttentionCount = false;
        if (mReadyGoView.isAnimating()) {
            mReadyGoView.stop();
        }
    }

    @Override
    public void setAttentionCount(boolean attentionCount) {
        mAttentionCount = attentionCount;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player may have been released and nulled by a previous detach, so it is rebuilt here
        // before events can need it.
        if (mGuidePlayer == null) {
            mGuidePlayer = VoicePlayerFactory.create(getContext());
        }
        mLog.debug("register event in onAttachedToWindow");
        // Must stay paired with the unregister in onDetachedFromWindow; EventBus delivers
        // ActionEvent to onEventMainThread on the main thread by that method's name.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before releasing the player stops new events from reaching a player that
        // is about to be nulled.
        EventBus.getDefault().unregister(this);

        // The player is released and nulled on detach and is recreated on a later attach.
        if(mGuidePlayer != null) {
            mGuidePlayer.release();
            mGuidePlayer = null;
        }

        mLog.debug("unregister event in onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ExerciseEvents.ActionEvent event) {
        if (mAttentionCount) {
            // The branch is chosen from the event's device type, not from the category passed to
            // setCategory.
            if(event.data.getDeviceType() == DeviceType.AB_WHEEL) {
                int oldValue = abWheelDrawable.getSteps();
                int newValue = event.data.steps;
                // Reaching or passing the maximum pins the ring: with max 20, an event of 25
                // cancels any animation and shows 20.
                if(newValue >= abWheelDrawable.getMaxSteps()){
                    if(mAnimator != null) {
                        mAnimator.cancel();
                        mAnimator = null;
                    }
                    abWheelDrawable.setSteps(abWheelDrawable.getMaxSteps());
                } else {
                    // A running animation is cancelled at its current value, and getSteps above
                    // already read that value, so the next animation continues from where the ring
                    // is drawn.
                    if (mAnimator != null && mAnimator.isRunning()) {
                        mAnimator.cancel();
                        mAnimator = null;
                    }
                    mAnimator = createStepsAnimator(oldValue, newValue);
                    mAnimator.start();
                }
            }else if(event.data.getDeviceType() == DeviceType.PUSH_UP){
                int pushUpStartWeight = UserInfoCache.getInstance().getScaledWeight();
                PushUpProgressDrawable.STATE state = pushUpProgressDrawable.getCurState();
                // Fewer than 3 counts or a pressure at or below five times the weight counts as
                // out of position; weight 60 gives a threshold of 300.0, and the drawable fades to
                // NOTHING unless it is already there or an animation is running.
                if(event.data.count < 3 || event.data.pressure <= UserInfoCache.getInstance().getWeight() * 5.0F){
                    if(state != PushUpProgressDrawable.STATE.NOTHING && (mAnimator==null ||!mAnimator.isRunning())){
                        mAnimator = createAlphaAnimator(255, 0, PushUpProgressDrawable.STATE.NOTHING);
                        mAnimator.start();
                    }
                } else if(mAnimator==null || !mAnimator.isRunning()){
                    // From NOTHING, pressure above the scaled weight fades the drawable in, and
                    // the UP state is applied when the fade ends.
                    if(state.equals(PushUpProgressDrawable.STATE.NOTHING) && event.data.pressure > pushUpStartWeight){
                        mAnimator = createAlphaAnimator(0, 255, PushUpProgressDrawable.STATE.UP);
                        mAnimator.start();
                    } //俯卧撑向上
                    else if(event.data.phase == 0 && !state.equals(PushUpProgressDrawable.STATE.NOTHING)){
                        // Phase 0 while the state is DOWN fades out, switches to UP and plays the
                        // alert, so the sound plays once per return to phase 0 rather than on
                        // every event.
                        if(!state.equals(PushUpProgressDrawable.STATE.UP)) {
                            mAnimator = createAlphaAnimator(255, 0, PushUpProgressDrawable.STATE.UP);
                            mAnimator.start();
                            //send voice
                            mGuidePlayer.playAssetFile("dataAlarm.m4a", null);
                        }
                    } //俯卧撑向下
                    else if(event.data.phase > 0 && !state.equals(PushUpProgressDrawable.STATE.NOTHING) && !state.equals(PushUpProgressDrawable.STATE.DOWN)){
                        // A positive phase while the state is UP fades out and switches to DOWN.
                        mAnimator = createAlphaAnimator(255, 0, PushUpProgressDrawable.STATE.DOWN);
                        mAnimator.start();
                    }
                }
            } else if(event.data.getDeviceType() == DeviceType.RESISTANT_BAND){
                int newLeftValue = event.data.leftProgress;
                int newRightValue = event.data.rightProgress;

                int curLeftValue = bandProgressDrawable.getLeftProgress();
                int curRightValue = bandProgressDrawable.getRightProgress();

                int leftTarget = bandProgressDrawable.getLeftProgressTarget();
                int rightTarget = bandProgressDrawable.getRightProgressTarget();

                // The target is stored before animating, so repeated events with the same value
                // are skipped. Example: drawn at 10 and animating toward 40, a new 40 does
                // nothing, while a new 50 sets target 50 and animates from the current drawn value
                // to 50 over 90 ms.
                if(newLeftValue != curLeftValue && newLeftValue!=leftTarget){
                    bandProgressDrawable.setLeftProgressTarget(newLeftValue);
                    if(mLeftAnimator != null && mLeftAnimator.isRunning()){
                        mLeftAnimator.cancel();
                    }
                    mLeftAnimator = createLeftProgressAnimator(curLeftValue, newLeftValue);
                    mLeftAnimator.start();
                }
                // Same rule as the left side, applied independently with the right animator.
                if(newRightValue != rightTarget && newRightValue!=curRightValue){
                    bandProgressDrawable.setRightProgressTarget(newRightValue);
                    if(mRightAnimator != null && mRightAnimator.isRunning()){
                        mRightAnimator.cancel();
                    }
                    mRightAnimator = createRightProgressAnimator(curRightValue, newRightValue);
                    mRightAnimator.start();
                }
            }
        }
    }

    private Animator createStepsAnimator(int oldValue, int newValue) {
        // ObjectAnimator drives the drawable through its setSteps setter, found from the property
        // name "steps".
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(abWheelDrawable, "steps",
                oldValue, newValue);
        objectAnimator.setDuration(100);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return objectAnimator;
    }

    private Animator createAlphaAnimator(int from, int to, final PushUpProgressDrawable.STATE state){
        // The state change waits for the fade to end; Android calls onAnimationEnd after a cancel
        // too, so a cancelled fade still applies its state.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(pushUpProgressDrawable, "alpha", from, to);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pushUpProgressDrawable.setState(state);
            }
        });
        return objectAnimator;
    }

    private Animator createProgressAnimator() {
        // Each sweep runs 0 to 100 on the drawable's "progress" property and is restarted per
        // count by setCount.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                skipRopeDrawable, "progress", 0f, 100f);
        objectAnimator.setDuration(230);
        return objectAnimator;
    }

    private Animator createLeftProgressAnimator(int oldValue, int newValue){
        // Goes through the drawable's leftProgress setter; the stored target is left unchanged
        // here.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(bandProgressDrawable,
                                                            "leftProgress", oldValue, newValue);
        objectAnimator.setDuration(90);
        return objectAnimator;
    }

    private Animator createRightProgressAnimator(int oldValue, int newValue) {
        // Goes through the drawable's rightProgress setter; the stored target is left unchanged
        // here.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(bandProgressDrawable,
                                                        "rightProgress", oldValue, newValue);
        objectAnimator.setDuration(90);
        return objectAnimator;
    }

    private Animator createScaleAnimator() {
        //create animation
        ObjectAnimator scaleUpX=ObjectAnimator.ofFloat(mCounterView, "scaleX", 1.0f, 1.4f);
        ObjectAnimator scaleUpY=ObjectAnimator.ofFloat(mCounterView, "scaleY", 1.0f, 1.4f);

        ObjectAnimator scaleDownX=ObjectAnimator.ofFloat(mCounterView, "scaleX", 1.4f,1.0f);
        ObjectAnimator scaleDownY=ObjectAnimator.ofFloat(mCounterView, "scaleY", 1.4f,1.0f);

        scaleUpX.setDuration(300);scaleUpY.setDuration(300);
        scaleDownX.setDuration(300);
        // All four animators start together, but scale-down waits 300 ms, so the text grows to 1.4
        // and shrinks back over 600 ms in total.
        scaleDownX.setStartDelay(300);
        scaleDownY.setDuration(300);
        scaleDownY.setStartDelay(300);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(scaleUpX, scaleUpY, scaleDownX, scaleDownY);
        return set;
    }

    /**
     * Created lazily on the first count that qualifies for encouragement.
     */
    Random random;
    private void playEncouragement(int progress) {
        // Qualifies at 20, 30, 40 and so on; 0 and 10 never qualify.
        if (progress > 10 && progress % 10 == 0) {
            if (random == null) {
                random = new Random();
            }

            // random playback
            random.setSeed(System.currentTimeMillis());
            // Reseeded from the clock on every check, then a roll of exactly 2 out of five values
            // (0–4) plays a clip.
            if (random.nextInt(5) == 2) {
                // English uses a random praise clip; every other language plays one fixed file.
                if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN)) {
                    mGuidePlayer.playRandomPraise(null);
                } else {
                    mGuidePlayer.playFromDirectory(
                            "awesome.m4a", null);
                }
            }

        }
    }

    /**
     * Returns null while the view is detached, because onDetachedFromWindow releases and nulls the
     * player.
     */
    public PlayerControl getGuidePlayer(){
        return mGuidePlayer;
    }

    public void setMute(boolean mute)
    {
        if(mGuidePlayer != null){
            // Mute sets volume 0; unmuting restores the saved count volume, and nothing happens
            // while the player is null.
            mGuidePlayer.setVolume(mute? 0.0f: AppPreferences.getInstance().getCountVolume());
        }
    }
}
