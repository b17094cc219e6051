/*
 * Shows a live exercise rep counter: a number that pulses on each rep, and an image whose progress
 * drawable depends on the exercise type chosen by setCategory. While attached the view is
 * registered with EventBus. Each ActionEvent drives that drawable's animation for ab-wheel,
 * push-up and resistance-band readings, and counts one rep when the event's action count changes
 * to a nonzero value. A counted rep tallies the event's motion type in a map, adds one rep's
 * calories to a running total reported to OnCalorieChangedListener, and has the player announce
 * the new count. The player is released on detach and created again on attach.
 */
package com.obmevia.virgo.ui.view.video.base.audience;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgosdk.widget.motionview.AbWheelProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.BandProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.CircularProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.PushUpProgressDrawable;
import com.obmevia.virgosdk.widget.motionview.SkipRopeProgressDrawable;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.log4j.Logger;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.AppHelper;
import app.ui.adapter.BaseCountPlayer;
import app.ui.adapter.PlayerFactory;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.BleHelper;
import app.ui.adapter.StepGoalUtils;

public class LiveCounterView extends LinearLayout {

    /**
     * Null from onDetachedFromWindow until the next onAttachedToWindow creates a new one.
     */
    private BaseCountPlayer mBaseCounterPlayer;
    private Category mCategory;
    private TextView mCounterView;
    private ImageView mAnimView;
    private Logger mLog = Logger.getLogger(LiveCounterView.class);
    /**
     * Reps shown on screen; reset clears it, and so does making the view VISIBLE.
     */
    private int mCount;
    private CircularProgressDrawable drawable;
    private SkipRopeProgressDrawable skipRopeDrawable;
    private AbWheelProgressDrawable abWheelDrawable;
    private PushUpProgressDrawable pushUpProgressDrawable;
    private BandProgressDrawable bandProgressDrawable;
    private CourseDao mCourseDao;

    public OnCalorieChangedListener getOnCalorieChangedListener() {
        return mOnCalorieChangedListener;
    }

    public void setOnCalorieChangedListener(OnCalorieChangedListener onCalorieChangedListener) {
        this.mOnCalorieChangedListener = onCalorieChangedListener;
    }

    private OnCalorieChangedListener mOnCalorieChangedListener;

    private final float RATE = 0.0f;

    public LiveCounterView(Context context) {
        this(context, null);
    }

    public LiveCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Making the view visible starts a fresh on-screen count, while the calorie total and
        // motion tallies are kept.
        if (visibility == VISIBLE) {
            mCounterView.setText("0");
            mCount = 0;
        }
    }

    public void init(final Context context) {
        this.mBaseCounterPlayer = PlayerFactory.create(context);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.base_counter_view, this, true);
        mCourseDao = new CourseDao(context);
        mCounterView = (TextView) findViewById(R.id.counter);
        mAnimView = (ImageView) findViewById(R.id.motion_anim);

        // All five drawables are built once here and setCategory only swaps which one the image
        // shows, so progress held in a drawable survives switching away and back.
        drawable = new CircularProgressDrawable.Builder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.quickstart_ring_width))
                .withOutlineColor(getResources().getColor(R.color.vertical_divider_color))
                .withRingColor(getResources().getColor(R.color.white))
                .withCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .build();

        skipRopeDrawable = new SkipRopeProgressDrawable.Builder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.quickstart_ring_width))
                .withOutlineColor(getResources().getColor(R.color.vertical_divider_color))
                .withRingColor(getResources().getColor(R.color.white))
                .withCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .build();

        abWheelDrawable = new AbWheelProgressDrawable.Builder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.quickstart_ring_width))
                .withOutlineColor(getResources().getColor(R.color.vertical_divider_color))
                .build();

        // Ceiling that onEventMainThread clamps ab-wheel steps to.
        abWheelDrawable.setMaxSteps(StepGoalUtils.calcAdjustedStepGoal());

        pushUpProgressDrawable = new PushUpProgressDrawable.Builder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.bright_margin_top))
                .withCircleBgColor(getResources().getColor(R.color.gray_40_percent_tran))
                .withAreaFullColor(getResources().getColor(R.color.white))
                .build();

        bandProgressDrawable = new BandProgressDrawable.Builder()
                .withRingWidth(getResources().getDimensionPixelSize(R.dimen.band_ring_width))
                .withOutlineColor(getResources().getColor(R.color.vertical_divider_color))
                .build();

        // The circular drawable is shown until setCategory picks another.
        mAnimView.setImageDrawable(drawable);

    }

    /**
     * Running calorie total across all reps; reset, clearCounter and setVisibility leave it
     * untouched.
     */
    private int mTotalCalorie;

    /**
     * type is a device type code passed to DeviceType.getType; onEventMainThread passes the
     * event's motionType here.
     */
    public void update(int type) {

        // Calories for a single rep; they are added to the total before the listener receives both
        // values.
        int calorie = CalorieFormatter.calcCalories(DeviceType.getType(type), 1);
        mTotalCalorie += calorie;
        mCount++;
        if (mOnCalorieChangedListener != null) {
            mOnCalorieChangedListener.onCalorieChanged(mTotalCalorie, calorie);
        }

        mBaseCounterPlayer.announceCount(mCount, null);
        mCounterView.setText(String.valueOf(mCount));
        // A pulse still running is cancelled and a new one started, so fast reps restart the pulse
        // instead of stacking animators on the same scale properties.
        if (mCounterAnimation != null && mCounterAnimation.isRunning())
            mCounterAnimation.cancel();
        mCounterAnimation = createCounterScaleAnimator();
        mCounterAnimation.start();
    }

    /**
     * category must be non-null because its id is read; it is kept so a player created again in
     * onAttachedToWindow gets the same category.
     */
    public void setCategory(Category category) {
        mCategory = category;
        mBaseCounterPlayer.setCategory(category);
        DeviceType type = TrainingHelper.getDeviceTypeByCategory(category.getId());
        switch (type){
            case JUMP_ROPE:
                // 跳绳
                mAnimView.setImageDrawable(skipRopeDrawable);
                break;
            case AB_WHEEL:
                // 健腹轮
                mAnimView.setImageDrawable(abWheelDrawable);
                break;
            case PUSH_UP:
                // 俯卧撑
                mAnimView.setImageDrawable(pushUpProgressDrawable);
                break;
            case RESISTANT_BAND:
                // 弹力带
                mAnimView.setImageDrawable(bandProgressDrawable);
                // Besides the drawable, choosing the band applies band level limits and notifies
                // the BLE helper.
                AppHelper.applyBandLevelLimits();
                BleHelper.onBandSelected();
                break;
            default:mAnimView.setImageDrawable(drawable);break;
        }

    }

    public void setDeviceType(DeviceType type) {
        CategoryDao categoryDao = new CategoryDao(getContext());
        Category category = categoryDao.getCategory(type.ordinal());
        if (category != null) {
        }
    }

    /**
     * Returns the count held before zeroing; the motion map and calorie total are not cleared
     * here.
     */
    public int reset() {
        int count = mCount;
        mCount = 0;
        testcounter = 0;
        mCounterView.setText(String.valueOf(mCount));
        return count;
    }

    private HashMap<Integer, Integer> mMotionCountMap = new HashMap<Integer, Integer>();

    /**
     * Clears the per-motion tallies but leaves mCount and the number on screen unchanged.
     */
    public void clearCounter() {
        testcounter = 0;
        mMotionCountMap.clear();
    }

    /**
     * Returns the map itself rather than a copy, so callers see later tallies and their edits
     * change it.
     */
    public HashMap<Integer, Integer> getCounterMap() {
        return mMotionCountMap;
    }

    public int getCount() {
        return mCount;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBaseCounterPlayer == null) {
            mBaseCounterPlayer = PlayerFactory.create(getContext());
            if (mCategory != null) {
                mBaseCounterPlayer.setCategory(mCategory);
            }
        }
        mLog.debug("register event in onAttachedToWindow");
        // Events reach onEventMainThread only between this call and the unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        mLog.debug("unregister event in onDetachedFromWindow");
        if (mBaseCounterPlayer != null) {
            // The player is created again in onAttachedToWindow when the view is re-attached.
            mBaseCounterPlayer.release();
            mBaseCounterPlayer = null;
        }
        super.onDetachedFromWindow();
    }

    int testcounter = 0;
    private int mMax = 300;
    private int mTemp = 0;
    private int mMin = 0;
    private int lastActionCount = 0;

    /**
     * mAnimator is shared by the ab-wheel steps, push-up fade and jump-rope swing, so starting any
     * of them replaces the reference held for the one before.
     */
    private Animator mAnimator = null;
    private Animator mLeftAnimator = null;
    private Animator mRightAnimator = null;
    private Animator mCounterAnimation = null;

    /**
     * EventBus delivers this on the main thread because of its method name, which lets it change
     * views and start animators.
     */
    public void onEventMainThread(ExerciseEvents.ActionEvent event) {
        // 健腹轮
        if (event.state.getDeviceType() == DeviceType.AB_WHEEL) {
            // Steps above the drawable's maximum are clamped at once without animation. Otherwise
            // the steps animate from the value shown to the new one over 100 ms, cancelling any
            // animation still running.
            if (event.state.steps > abWheelDrawable.getMaxSteps()) {
                abWheelDrawable.setSteps(abWheelDrawable.getMaxSteps());
            } else {
                int start = abWheelDrawable.getSteps();
                int end = event.state.steps;
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                }
                mAnimator = createStepsAnimator(start, end);
                mAnimator.start();
            }
        } else if (event.state.getDeviceType() == DeviceType.PUSH_UP) {    // 俯卧撑
            // Right-side pressure is compared against this weight to decide whether the push-up
            // has started or come back up.
            final int weight = UserInfoCache.getInstance().getScaledWeight();    // 当前体重
            // States change only when a fade ends, so events arriving during a fade still see the
            // old state. From NOTHING, pressure above the weight fades in and ends in UP. From
            // DOWN, pressure below the weight with pressState 0 fades out and also ends in UP.
            PushUpProgressDrawable.STATE oriState = pushUpProgressDrawable.getCurState();
            // Fewer than 3 touches fades the graphic out and ends in NOTHING; if a fade is already
            // running, this event is ignored and that fade is left to finish.
            if (event.state.touch < 3) {
                if (oriState != PushUpProgressDrawable.STATE.NOTHING) {
                    if (mAnimator != null && mAnimator.isRunning()) return;                // 不等动画跑完，则不再响应
                    mAnimator = createAlphaAnimator(255, 0, PushUpProgressDrawable.STATE.NOTHING);
                    mAnimator.start();
                }
            } else {
                // 开始动作
                if (oriState.equals(PushUpProgressDrawable.STATE.NOTHING) && event.state.pressureRight > weight) {
                    mAnimator = createAlphaAnimator(0, 255, PushUpProgressDrawable.STATE.UP);
                    mAnimator.start();
                } else if (oriState.equals(PushUpProgressDrawable.STATE.DOWN) && event.state.pressureRight < weight && event.state.pressState == 0) {
                    if (mAnimator != null && mAnimator.isRunning()) return;                // 不等动画跑完，则不再响应
                    mAnimator = createAlphaAnimator(255, 0, PushUpProgressDrawable.STATE.UP);
                    mAnimator.start();
                }
            }
        } else if (event.state.getDeviceType() == DeviceType.RESISTANT_BAND) {
            int targetLeft = event.state.leftLevel;
            int targetRight = event.state.rightLevel;
            int curLeft = bandProgressDrawable.getLeftProgress();
            int curRight = bandProgressDrawable.getRightProgress();
            int oriTargetLeft = bandProgressDrawable.getLeftProgressTarget();
            int oriTargetRight = bandProgressDrawable.getRightProgressTarget();

            // A new left level animates only if it differs from both the shown progress and the
            // target already set, so repeated events at the same level do not restart the 90 ms
            // animation. The right side below follows the same rule.
            if (targetLeft != curLeft && targetLeft != oriTargetLeft) {
                bandProgressDrawable.setLeftProgressTarget(targetLeft);
                if (mLeftAnimator != null && mLeftAnimator.isRunning())
                    mLeftAnimator.cancel();
                mLeftAnimator = createLeftProgressAnimator(curLeft, targetLeft);
                mLeftAnimator.start();
            }

            if (targetRight != oriTargetRight && targetRight != curRight) {
                bandProgressDrawable.setRightProgressTarget(targetRight);
                if (mRightAnimator != null && mRightAnimator.isRunning())
                    mRightAnimator.cancel();
                mRightAnimator = createRightProgressAnimator(curRight, targetRight);
                mRightAnimator.start();
            }
        }

        // 纯粹动画，非进度条
        if (event.state.actionCount != lastActionCount) {
            // One rep is counted per change of actionCount, however large the jump: 4 to 5 counts
            // one, 5 to 7 also counts one. A drop to 0 is recorded without counting, so the
            // following 1 counts.
            lastActionCount = event.state.actionCount;
            if (lastActionCount == 0) {
                return;
            }
            // 跳绳
            if (event.state.getDeviceType() == DeviceType.JUMP_ROPE) {
                // A swing plays only when nothing is animating, so reps faster than its 230 ms are
                // all counted but not all animated.
                if (mAnimator == null || !mAnimator.isRunning()) {
                    if (mAnimator != null) mAnimator.cancel();
                    mAnimator = createJumpRopeAnimator();
                    mAnimator.start();
                }
            }
            else if (event.state.getDeviceType() == DeviceType.PUSH_UP) {
                Log.e("BaseCounter", "---COUNT--touch:" + event.state.touch + "  pressureRight:" + event.state.pressureRight);
                // Each push-up rep fades the graphic and leaves it in DOWN, the state the pressure
                // branch above waits for before returning to UP.
                mAnimator = createAlphaAnimator(255, 0, PushUpProgressDrawable.STATE.DOWN);
                mAnimator.start();
            }

            mMax = mTemp < 200 ? mMax : mTemp;
            mMin = 100;

            // Holds the event's motion type: it keys the tally and is the type code passed to
            // update.
            int count = event.state.motionType;
            // A new motion type starts at 1; a known one is incremented.
            if (mMotionCountMap.containsKey(count)) {
                mMotionCountMap.put(count, mMotionCountMap.get(count) + 1);
            } else {
                mMotionCountMap.put(count, 1);
            }

            update(count);
        }
    }


    public interface OnCalorieChangedListener {
        void onCalorieChanged(int totalCalorie, int increment);
    }

    private Animator createStepsAnimator(int start, int end){
        // ObjectAnimator finds the setter by property name, so this needs setSteps(int) on the
        // drawable; each property name below needs a matching setter in the same way.
        ObjectAnimator animator = ObjectAnimator.ofInt(abWheelDrawable, "steps", start, end);
        animator.setDuration(100);
        return animator;
    }

    private Animator createJumpRopeAnimator(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(skipRopeDrawable, "progress", 0.0f, 100.0f);
        animator.setDuration(230);
        return animator;
    }

    private Animator createLeftProgressAnimator(int start, int end){
        ObjectAnimator animator = ObjectAnimator.ofInt(bandProgressDrawable, "leftProgress", start, end);
        animator.setDuration(90);
        return animator;
    }

    private Animator createRightProgressAnimator(int start, int end){
        ObjectAnimator animator = ObjectAnimator.ofInt(bandProgressDrawable, "rightProgress", start, end);
        animator.setDuration(90);
        return animator;
    }

    private Animator createCounterScaleAnimator(){
        // Scale-up runs for 300 ms and scale-down starts after a 300 ms delay, so playing all four
        // together gives one 600 ms pulse from 1.0 to 1.4 and back.
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(mCounterView, "scaleX", 1.0f, 1.4f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(mCounterView, "scaleY", 1.0f, 1.4f);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mCounterView, "scaleX", 1.4f, 1.0f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mCounterView, "scaleY", 1.4f, 1.0f);
        scaleUpX.setDuration(300);
        scaleUpY.setDuration(300);
        scaleDownX.setDuration(300);
        scaleDownX.setStartDelay(300);
        scaleDownY.setDuration(300);
        scaleDownY.setStartDelay(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleUpX, scaleUpY, scaleDownX, scaleDownY);
        return animatorSet;
    }

    private Animator createAlphaAnimator(int start, int end, final PushUpProgressDrawable.STATE state){
        ObjectAnimator animator = ObjectAnimator.ofInt(pushUpProgressDrawable, "alpha", start, end);
        animator.setDuration(300);
        // Animator.cancel also calls onAnimationEnd, so a fade that is cancelled still applies its
        // state.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pushUpProgressDrawable.setState(state);
            }
        });
        return animator;
    }
}
