/*
 * Overlay for a timed exercise that pairs a round progress view with a live counter. start resets
 * the progress view, gives it the number of seconds, starts it and resets the counter. hide makes
 * the view invisible, unregisters the counter from the default EventBus and cancels the background
 * timer. The time-over and calorie-change listeners pass straight through to the two child views,
 * and getCount reads the counter's value.
 */
package com.obmevia.virgo.ui.view.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.ui.view.video.base.audience.LiveCounterView;
import com.obmevia.virgo.ui.widget.countwidget.TrainingProgressView;

import de.greenrobot.event.EventBus;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.CountDownTimer2;

public class IndicatorWithTimerView extends RelativeLayout {

    private Context mContext;
    private TrainingProgressView mTrainingProgressView;
    private LiveCounterView mLiveCounterView;
    private CountDownTimer2 mMoveITCountDownTimer;

    private int mCurrentSet = 1;
    /**
     * Tick period in milliseconds for the background timer, which is five seconds.
     */
    private int INTERVAL = 5000;// 5 seconds


    //liveRoom
    private LiveRoom mLiveRoom;

    public IndicatorWithTimerView(Context context) {
        this(context, null);
    }

    public IndicatorWithTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorWithTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // The timer is given Integer.MAX_VALUE milliseconds, about 24.8 days, as its length. Its
        // onTick only writes a log line and its onFinish does nothing.
        mMoveITCountDownTimer = new CountDownTimer2(Integer.MAX_VALUE, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                logExerciseNum();
            }

            @Override
            public void onFinish() {

            }
        };
        // Every method that touches the progress or counter view relies on the lookups made here,
        // and the constructor runs them before any of those methods can be called.
        initViews();

    }

    public void initLiveRoom(LiveRoom liveRoom) {
        mLiveRoom = liveRoom;
    }

    public void setOnCalorieChangedListener(LiveCounterView.OnCalorieChangedListener onCalorieChangedListener) {
        mLiveCounterView.setOnCalorieChangedListener(onCalorieChangedListener);
    }

    public void start(int seconds) {
        mTrainingProgressView.reset();
        mTrainingProgressView.setTime(seconds);
        mTrainingProgressView.start();

        mLiveCounterView.reset();
    }

    public void hide() {
        setVisibility(INVISIBLE);
        EventBus.getDefault().unregister(mLiveCounterView);

        mMoveITCountDownTimer.cancel();
    }

    public void setOnTimeOverListener(ActionCallback onTimeOverListener) {
        mTrainingProgressView.setOnTimeOverListener(onTimeOverListener);
    }

    public int getCount() {
        return mLiveCounterView.getCount();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.indicator_with_timer_view, this);

        mTrainingProgressView = (TrainingProgressView) findViewById(R.id.round_progress_view);
        mLiveCounterView = (LiveCounterView) findViewById(R.id.counter_view);
    }

    private void logExerciseNum() {
        Log.e("addExerciseNum", "AddExerciseNumRequest");
    }
}
