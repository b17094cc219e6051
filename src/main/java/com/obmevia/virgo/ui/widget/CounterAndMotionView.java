/*
 * Shows a repetition counter against a target, together with a progress drawable chosen by the
 * course's device type, and turns live exercise events into short animations on that drawable.
 * setCourse sets the target and picks the drawable. setCount updates the number, restarts the
 * skip-rope animation and notifies the listener at the target. EventBus action events, received
 * only while the view is attached, drive the ab-wheel, push-up and band drawables, but only after
 * setAttentionCount(true). The skip-rope, ab-wheel and push-up animations share one animator slot,
 * while the band has separate left and right slots. The voice player is created in init, released
 * on detach and recreated on attach.
 */
package com.obmevia.virgo.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgosdk.widget.motionview.AbWheelProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.BandProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.CircularProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.PushUpProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.SkipRopeProgressDrawable;

import de.greenrobot.event.EventBus;

import java.util.Random;

import org.apache.log4j.Logger;

import app.ui.adapter.ActionData;
import app.ui.adapter.AppHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.BleHelper;
import app.ui.adapter.CountDisplay;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.PlayerControl;
import app.ui.adapter.StepGoalUtils;
import app.ui.adapter.VoicePlayerFactory;

public class CounterAndMotionView extends RelativeLayout implements CountDisplay {
    /**
     * setCourse treats a target at or above this value as unbounded and hides the "/target" label.
     */
    public static final int MAX_COUNT = 99999;

    private Logger mLog = Logger.getLogger(CounterAndMotionView.class);
    private static final String TAG = CounterAndMotionView.class.getSimpleName();
    private TextView mCounterView;
    private TextView mAmountView;
    private ImageView mAnimView;
    /**
     * Stays 0 until setCourse runs. Until then setCount drops every positive count, and a count of
     * 0 already fires the listener.
     */
    private int mMaxCount;
    private float mVolume = 1f;//default
    private BasePromptPlayer mGuiderPlayer;
    /**
     * When false, action events are only remembered and never animate anything.
     */
    private boolean mAttentionCount = false;
    private boolean mFilterWithDeviceType;
    private int mCustomCounterSize = 0;

    private boolean mIsPlaying;// 是否正在播放

    private CircularProgressDrawable drawable;
    private SkipRopeProgressDrawable skipRopeDrawable;
    private AbWheelProgressDrawable abWheelDrawable;
    private PushUpProgressDrawable pushUpProgressDrawable;
    private BandProgressDrawable bandProgressDrawable;
    /**
     * One slot shared by the skip-rope, ab-wheel and push-up animations. Starting one kind can
     * cancel another kind, and a running one can block the push-up branches.
     */
    private Animator mActionAnimation = null;
    private Animator mLeftAnimator = null;
    private Animator mRightAnimator = null;
    private Animator mCounterAnimation = null;

    private CourseDao mCourseDao;

    /**
     * Holds the previous action event. onEventMainThread replaces it only after handling, so
     * handleActionData still sees the older event.
     */
    private ActionData mActionData;
    private Course mCourse;

    Random random;

    public CounterAndMotionView(Context context) {
        this(context, null);
    }

    public CounterAndMotionView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.textSize);
    }

    public CounterAndMotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CounterAndMotionView, defStyle, 0);
        // The counter size attribute sets the counter text size, 100 if unset. setTextSize(int) reads it in
        // sp.
        mCustomCounterSize = typedArray.getInteger(R.styleable.CounterAndMotionView_camvCounterSize,100);
        // The counter size must be read before init runs, because init applies it to the text
        // view.
        typedArray.recycle();
        init(context);
    }

    public void init(Context context) {
        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which the findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.counter_and_motion_view, this, true);
        mCourseDao = new CourseDao(context);
        mCounterView = (TextView) findViewById(R.id.counter);
        mAmountView = (TextView) findViewById(R.id.amount_view);
        mAnimView = (ImageView) findViewById(R.id.motion_anim);
        mCounterView.setTextSize(mCustomCounterSize);
        // The ring starts at 135 degrees and sweeps 270, which leaves a 90 degree arc open.
        drawable = new CircularProgressDrawable.CircularProgressBuilder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.training_ring_width))
                .withOutlineColor(getResources().getColor(R.color.ring_color))
                .withRingColor(getResources().getColor(R.color.white))
                .withStartAngle(135)
                .withSweepAngle(270)
                .build();
        drawable.setPaintCap(Paint.Cap.BUTT);

        skipRopeDrawable = new SkipRopeProgressDrawable.SkipRopeProgressBuilder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.training_ring_width))
                .withOutlineColor(getResources().getColor(R.color.ring_color))
                .withRingColor(getResources().getColor(R.color.white))
                .withLeftStartAngle(135)
                .withSweepAngle(270)
                .build();
        abWheelDrawable = new AbWheelProgressDrawable.AbWheelProgressBuilder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.training_ring_width))
                .withCircleBgColor(getResources().getColor(R.color.animation_bg))
                .build();

        // The goal becomes the drawable's maximum, which handleAbWheel uses as its cap.
        abWheelDrawable.setMaxSteps(StepGoalUtils.calcStepGoal());

        pushUpProgressDrawable = new PushUpProgressDrawable.PushUpProgressBuilder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.band_ring_width))
                .withCircleBgColor(getResources().getColor(R.color.animation_bg))
                .withAreaFullColor(getResources().getColor(R.color.white))
                .build();

        bandProgressDrawable = new BandProgressDrawable.BandProgressBuilder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.band_ring_width))
                .withCircleBgColor(getResources().getColor(R.color.animation_bg))
                .build();

        // Used as the default until setCourse selects a drawable for a specific device type.
        mAnimView.setImageDrawable(drawable);


        mVolume = AppPreferences.getInstance().getCountVolume();
        mGuiderPlayer = VoicePlayerFactory.create(context);
    }

    @Override
    public void setCount(int count) {
        // For example, with a target of 20, a count of 21 leaves the display unchanged, while 20
        // is shown and fires onCountReached.
        if (count > mMaxCount) {
            return;
        }
        mCounterView.setText(String.valueOf(count));

        // Each accepted count on a jump-rope course starts the skip-rope sweep, unless a sweep is
        // still running.
        if (TrainingHelper.getDeviceType(mCourse) == DeviceType.JUMP_ROPE) {
            startActionAnimation();
        }

        if (count == mMaxCount) {
            if (mOnCountListener != null) {
                mOnCountListener.onCountReached();
            }
        }
    }

    @Override
    public void reset() {
        // Clears every drawable, not only the one on screen, so a later switch to another device
        // type starts from zero.
        mCounterView.setText("0");
        if (drawable != null) {
            drawable.setProgress(0.0f);
            drawable.setProgress_anti_clockwise(0.0f);
            drawable.setProgress_clockwise(0.0f);
        }

        if (skipRopeDrawable != null) {
            skipRopeDrawable.setProgress(0.0f);
        }

        if (abWheelDrawable != null) {
            abWheelDrawable.setSteps(0);
        }
        if (pushUpProgressDrawable != null) {
            pushUpProgressDrawable.setState(PushUpProgressDrawable.STATE.NOTHING);
        }
        if (bandProgressDrawable != null) {
            bandProgressDrawable.setLeftProgress(0);
            bandProgressDrawable.setRightProgress(0);
        }

    }

    /**
     * A target of 30 shows "/30", and 99999 shows no label. covertCount is only stored. Unlike the
     * two-argument overload, this one doesn't reset the counter or drawables.
     */
    public void setCourse(Course course, int maxCount, boolean covertCount) {
        mCourse = course;
        mMaxCount = maxCount;
        mFilterWithDeviceType = covertCount;
        if (mMaxCount < MAX_COUNT) {
            mAmountView.setText("/" + mMaxCount);
        } else {
            mAmountView.setText("");
        }

        // The type is taken from the course id here, whereas setCount asks TrainingHelper and
        // handleActionData reads the event's own deviceType.
        DeviceType deviceType = DeviceType.getType(course.getId());
        switch (deviceType) {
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
                // The band case has side effects on every call: it records the course as the band
                // default in UserInfoCache and calls AppHelper and BleHelper.
                UserInfoCache.getInstance().setBandDefaultCourseId(course.getId());
                UserInfoCache.getInstance().setBandDefaultCourseName(course.getName());

                AppHelper.applyBandLevelLimits();
                BleHelper.resetDevice();
                break;
            default:
                mAnimView.setImageDrawable(drawable);
                break;

        }

    }

    public void setCourse(Course course, int maxCount) {
        setCourse(course, maxCount, false);
        // The reset runs after setCourse, so the counter shows 0 and every drawable is cleared for
        // the new course.
        reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLog.debug("register event in onAttachedToWindow");
        // A player is needed again because onDetachedFromWindow nulls it. Otherwise the one from
        // init is kept.
        if (mGuiderPlayer == null) {
            mGuiderPlayer = VoicePlayerFactory.create(getContext());
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before releasing the player means no later event can reach handlePushUp,
        // which calls the player, after the field has been nulled.
        EventBus.getDefault().unregister(this);
        if (mGuiderPlayer != null) {
            mGuiderPlayer.release();
            mGuiderPlayer = null;
        }
        mLog.debug("unregister event in onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * EventBus calls this method on the main thread, so it may touch views directly.
     */
    public void onEventMainThread(ExerciseEvents.ActionEvent event) {
        if (!mAttentionCount) {
            this.mActionData = event.actionData;
        } else {
            // An empty counter text counts as 0. For example, with a target of 10 and "10" on
            // screen, the event is only stored, so the drawables freeze once the target is
            // reached.
            int currentCount = TextUtils.isEmpty(mCounterView.getText().toString()) ? 0 : Integer.parseInt(mCounterView.getText().toString());
            if (currentCount >= mMaxCount) {
                this.mActionData = event.actionData;
            } else {
                Log.d(TAG, event.actionData.toString());
                handleActionData(event.actionData);
                this.mActionData = event.actionData;
            }
        }

    }

    private void handleActionData(ActionData actionData) {
        // Jump rope is ignored here because setCount drives its animation. Device types not listed
        // in the switch are ignored too.
        DeviceType deviceType = DeviceType.getType(actionData.deviceType);

        switch (deviceType) {
            case JUMP_ROPE:
                break;
            case AB_WHEEL:
                // Animates only on the first event or when the step value changes, so repeated
                // events with the same steps don't restart the animation.
                if (mActionData == null || actionData.steps != mActionData.steps) {
                    handleAbWheel(actionData);
                }
                break;
            case PUSH_UP:
                handlePushUp(actionData);
                break;
            case RESISTANT_BAND:
                handleResistantBand(actionData);
                break;
        }
    }


    private void startActionAnimation() {
        if (mActionAnimation == null || !mActionAnimation.isRunning()) {
            // The shared slot restarts only when it is empty or its animation has finished. A
            // count that arrives mid-sweep doesn't restart it.
            if (mActionAnimation != null) {
                mActionAnimation.cancel();
            }
            mActionAnimation = createSkipRopeAnimator();
            mActionAnimation.start();
        }
    }

    private void handleAbWheel(ActionData actionData) {
        // At or past the cap the drawable jumps straight to the cap. For example, with a maximum
        // of 50, an event reporting 60 sets 50 with no animation.
        if (actionData.steps >= abWheelDrawable.getMaxSteps()) {
            if (mActionAnimation != null) {
                mActionAnimation.cancel();
                mActionAnimation = null;
            }

            abWheelDrawable.setSteps(abWheelDrawable.getMaxSteps());

        } else {
            // Animates from the value currently drawn, with negative steps clamped to 0. For
            // example, drawn 12 and event 15 runs 12 to 15 over 100 ms, after cancelling any
            // running animation so two animators don't both write steps.
            int from = abWheelDrawable.getSteps();
            int to = actionData.steps;
            if (actionData.steps < 0) {
                to = 0;
            }

            if (mActionAnimation != null && mActionAnimation.isRunning()) {
                mActionAnimation.cancel();
                mActionAnimation = null;
            }

            mActionAnimation = createAbWheelAnimator(from, to);
            mActionAnimation.start();
        }

    }

    private void handlePushUp(ActionData actionData) {
        // Pressure is compared with this cached value to detect the start of a push-up.
        int weight = UserInfoCache.getInstance().getScaledWeight();
        PushUpProgressDrawable.STATE pushUpState = pushUpProgressDrawable.getCurState();
        // Phases below 3 fade the drawable out and return it to NOTHING. This applies only if a
        // state is shown and no animation is running.
        if (actionData.phase < 3) {
            if (pushUpState != PushUpProgressDrawable.STATE.NOTHING) {
                if (mActionAnimation == null || !mActionAnimation.isRunning()) {
                    mActionAnimation = createPushUpAnimator(255, 0, PushUpProgressDrawable.STATE.NOTHING);
                    mActionAnimation.start();
                }
            }
        } else if (mActionAnimation == null || !mActionAnimation.isRunning()) {
            // From NOTHING, pressure above the cached weight fades the drawable in and sets UP.
            // For example, weight 60 and pressure 70 at phase 3 start it.
            if (pushUpState.equals(PushUpProgressDrawable.STATE.NOTHING)
                    && actionData.pressure > weight) {
                mActionAnimation = createPushUpAnimator(0, 255, PushUpProgressDrawable.STATE.UP);
                mActionAnimation.start();
            } else if (actionData.direction == 0
                    && !pushUpState.equals(PushUpProgressDrawable.STATE.NOTHING)) {
                if (!pushUpState.equals(PushUpProgressDrawable.STATE.UP)) {
                    mActionAnimation = createPushUpAnimator(255, 0, PushUpProgressDrawable.STATE.UP);
                    mActionAnimation.start();
                    mGuiderPlayer.playAssetFile("dataAlarm.m4a", null);
                }
            } else if (actionData.direction > 0
                    && !pushUpState.equals(PushUpProgressDrawable.STATE.NOTHING)
                    && !pushUpState.equals(PushUpProgressDrawable.STATE.DOWN)) {
                mActionAnimation = createPushUpAnimator(255, 0, PushUpProgressDrawable.STATE.DOWN);
                mActionAnimation.start();
            }

        }

    }

    private Animator createPushUpAnimator(int from, int to, final PushUpProgressDrawable.STATE state) {
        // The animator calls the drawable's setAlpha each frame. The new state is applied only in
        // onAnimationEnd, so getCurState keeps returning the old state for the 300 ms. Android
        // also calls onAnimationEnd after cancel, so a cancelled fade still sets the state.
        ObjectAnimator animator = ObjectAnimator.ofInt(pushUpProgressDrawable, "alpha", from, to);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pushUpProgressDrawable.setState(state);
            }
        });
        return animator;
    }


    // Animates each side towards its new value unless it is already there or already heading there
    private void handleResistantBand(ActionData actionData) {
        int to = actionData.leftValue;
        int tr = actionData.rightValue;
        int from = bandProgressDrawable.getLeftProgress();
        int tf = bandProgressDrawable.getRightProgress();
        int lt = bandProgressDrawable.getLeftProgressTarget();
        int rt = bandProgressDrawable.getRightProgressTarget();
        // The left side animates only when the new value differs from both the drawn value and the
        // pending target. For example, with drawn 10 and an event of 14, the target becomes 14 and
        // 10 to 14 runs. A second 14 arriving mid-run is ignored.
        if (to != from && to != lt) {
            bandProgressDrawable.setLeftProgressTarget(to);
            if (mLeftAnimator != null && mLeftAnimator.isRunning()) {
                mLeftAnimator.cancel();
            }
            // Starting from the drawn value lets a replacement animation continue from wherever a
            // cancelled one stopped.
            mLeftAnimator = createLeftProgressAnimator(from, to);
            mLeftAnimator.start();
        }

        // The right side follows the same rule: it animates only when the new value differs from
        // both the drawn value and the pending target.
        if (tr != rt && tr != tf) {
            bandProgressDrawable.setRightProgressTarget(tr);
            if (mRightAnimator != null && mRightAnimator.isRunning()) {
                mRightAnimator.cancel();
            }
            mRightAnimator = createRightProgressAnimator(tf, tr);
            mRightAnimator.start();
        }

    }


    private Animator createAbWheelAnimator(int from, int to) {
        ObjectAnimator animator = null;
        // The animator calls setSteps on the drawable each frame, over 100 ms.
        animator = ObjectAnimator.ofInt(abWheelDrawable, "steps", from, to);
        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return animator;
    }

    private Animator createLeftProgressAnimator(int from, int to) {
        ObjectAnimator animator = ObjectAnimator.ofInt(bandProgressDrawable, "leftProgress", from, to);
        animator.setDuration(90);
        return animator;
    }

    private Animator createRightProgressAnimator(int from, int to) {
        ObjectAnimator animator = ObjectAnimator.ofInt(bandProgressDrawable, "rightProgress", from, to);
        animator.setDuration(90);
        return animator;
    }

    private Animator createSkipRopeAnimator() {
        // Each run sweeps the skip-rope progress from 0 to 100 in 230 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(skipRopeDrawable, "progress", 0.0F, 100.0F);
        animator.setDuration(230);
        return animator;
    }

    @Override
    public void setAttentionCount(boolean attentionCount) {
        this.mAttentionCount = attentionCount;
    }

    public void setPlaying(boolean playing) {
        // Only stored here and returned by isPlaying. Nothing else in this class reads it.
        mIsPlaying = playing;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }


    public void setMute(boolean mute) {
        // With no player, for example while detached, nothing happens. A player recreated in
        // onAttachedToWindow doesn't get this setting reapplied.
        if (mGuiderPlayer != null) {
            mGuiderPlayer.setVolume(mute ? 0 : AppPreferences.getInstance().getGuideVolume());
        }

    }

    public static interface OnCountListener {
        /**
         * Called from setCount when a count equals the target exactly.
         */
        void onCountReached();
    }

    private OnCountListener mOnCountListener;

    public void setOnCountListener(OnCountListener onCountReachedListener) {
        this.mOnCountListener = onCountReachedListener;
    }

    public PlayerControl getPlayer() {
        // Returns null while detached, because onDetachedFromWindow clears the field.
        return mGuiderPlayer;
    }

    public void release() {
        if (mGuiderPlayer != null) {
            // Unlike onDetachedFromWindow, this keeps the reference, so getPlayer still returns
            // the released player.
            mGuiderPlayer.release();
        }
    }
}
