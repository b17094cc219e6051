/*
 * Listens on the default EventBus while attached and compares each reported action's course id
 * with mCourse. A mismatch calls showTip, which sets the text, restarts a hide timer posted on
 * this view and, only when the tip was hidden, makes it visible, tells the listener and plays the
 * alert. hideTip and the timer share mHideRunnable, and the visibility checks in both keep onShow
 * and onHide paired. setCourse and setCheckErrState must be called before any tip can appear.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.ui.activity.common.ErrActionDetailActivity;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.VoicePlayerFactory;
import de.greenrobot.event.EventBus;

/**
 * Wrong-movement tip shown during a counted workout. While checking is on, every action the grip
 * reports is compared with the current course: an action recognised as another course is a wrong
 * movement, and the fix tip for the course's device is shown for a few seconds, with an alert sound
 * unless muted. Tapping the tip opens the course's fix-tip page. The listener hears when the tip
 * appears and disappears.
 */
public class MovementErrTipView extends FrameLayout {

    public interface VisibleListener {
        void onShow();

        void onHide();
    }

    /**
     * Milliseconds the tip stays after the most recent wrong movement.
     */
    private static final long SHOW_TIME = 3000;

    private TextView mTipText;
    private Course mCourse;
    private boolean mCheckErrState;
    private boolean mMute;
    private VisibleListener mVisibleListener;
    private BasePromptPlayer mPlayer;

    /**
     * Posted with postDelayed on this view, so it runs on the main thread and is cancelled with
     * removeCallbacks on the same instance.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideTip();
        }
    };

    public MovementErrTipView(Context context) {
        super(context);
        init(context);
    }

    public MovementErrTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovementErrTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTipText = new TextView(context);
        mTipText.setTextColor(Color.WHITE);
        mTipText.setBackgroundColor(0xCC000000);
        mTipText.setGravity(Gravity.CENTER);
        // Eight density-independent pixels in pixels: at density 2.0 this is 16 px of padding on
        // each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mTipText.setPadding(padding, padding, padding, padding);
        addView(mTipText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourse != null) {
                    Intent intent = new Intent(getContext(), ErrActionDetailActivity.class);
                    intent.putExtra("course_key", mCourse);
                    if (!(getContext() instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    getContext().startActivity(intent);
                }
            }
        });
        // The tip starts hidden; visibility is also the state showTip and hideTip test.
        setVisibility(GONE);
    }

    /** Turns live checking on or off; turning it off also hides a tip on screen. */
    public void setCheckErrState(boolean checkErrState) {
        mCheckErrState = checkErrState;
        if (!checkErrState) {
            hideTip();
        }
    }

    public void setCourse(Course course) {
        mCourse = course;
        // A tip for the previous course is taken down, so the text never refers to a course that
        // is no longer current.
        hideTip();
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setOnTipViewVisibleListener(VisibleListener listener) {
        mVisibleListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a second attach from registering the same view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending hide is cancelled and the alert player freed here; a new player is created
        // on the next alert after reattaching.
        EventBus.getDefault().unregister(this);
        removeCallbacks(mHideRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDetachedFromWindow();
    }

    /** Grip actions, delivered on the main thread by EventBus. */
    public void onEventMainThread(ExerciseEvents.ActionEvent event) {
        // Nothing is checked while checking is off, before a course is set, or when the event
        // carries no data.
        if (!mCheckErrState || mCourse == null || event.data == null) {
            return;
        }
        int courseId = event.data.getCourseId();
        // Ids of 0 or below are taken as not recognised and show nothing; only a positive id
        // different from the current course counts as wrong.
        if (courseId > 0 && courseId != mCourse.getId()) {
            showTip();
        }
    }

    private void showTip() {
        mTipText.setText(getFixTip(mCourse));
        // Repeated wrong movements restart the timer, so the tip stays until three seconds after
        // the last one.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, SHOW_TIME);
        // When already visible only the text and timer are refreshed: no second onShow and no
        // second alert sound.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        if (mVisibleListener != null) {
            mVisibleListener.onShow();
        }
        if (!mMute) {
            // The player is created lazily on the first unmuted alert and kept for later alerts
            // until detach.
            if (mPlayer == null) {
                mPlayer = VoicePlayerFactory.create(getContext());
            }
            mPlayer.playAssetFile("dataAlarm.m4a", null);
        }
    }

    private void hideTip() {
        removeCallbacks(mHideRunnable);
        // Returning early when not visible keeps onHide from firing for a tip that was never
        // shown.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (mVisibleListener != null) {
            mVisibleListener.onHide();
        }
    }

    private static int getFixTip(Course course) {
        // The device type is derived from the course id; any type without its own case falls back
        // to the common tip string.
        switch (DeviceType.getType(course.getId())) {
            case RESISTANT_BAND:
                return R.string.resistant_band_fix_tip;
            case PUSH_UP:
                return R.string.pushup_fix_tip;
            case JUMP_ROPE:
                return R.string.jumprope_fix_tip;
            default:
                return R.string.common_fix_tip;
        }
    }
}
