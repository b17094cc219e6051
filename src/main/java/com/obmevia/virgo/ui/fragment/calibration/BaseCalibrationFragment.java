/*
 * Runs the shared step flow of the device calibration screens: a step indicator, a horizontal
 * strip of step images and a notice text, driven by BLE events from the EventBus. Subclasses
 * supply the layout, images, texts and device type, and handle data from step 3 onward in
 * onStepData. While the fragment is resumed, reconnect is off, events are received and BLE is
 * refreshed every 100 ms; onPause undoes all three. Step 1 advances on a grips status event, and
 * step 2 runs a countdown driven by action data. The countdown's end advances the step, and
 * onFinished notifies the listener after the hold timer.
 */
package com.obmevia.virgo.ui.fragment.calibration;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.view.calibration.CalibrationStepsView;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import de.greenrobot.event.EventBus;

import app.ui.adapter.ActionData;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.BleHelper;
import app.ui.adapter.CalibrationNoticeAdapter;
import app.ui.adapter.CountDownTimer2;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.VoicePlayerFactory;
import app.ui.adapter.WindowQueue;

/**
 * Base fragment of calibration
 */
public abstract class BaseCalibrationFragment extends Fragment implements CalibrationStepsView.OnStepListener {

    // UI
    protected RecyclerView stepImageList;
    protected CalibrationStepsView stepsView;
    protected TextView noticeText;

    // data
    protected final int sampleSize = 20;
    /**
     * The countdown runs 3000 ms in 1000 ms ticks and then advances the step; the hold runs 1500
     * ms after the last step before the listener is told.
     */
    protected final int countdownMillis = 3000;
    protected final int holdMillis = 1500;
    protected final int tickMillis = 1000;
    /**
     * Shared with subclasses, which fill and clear them; getAverageLeft and getAverageRight read
     * them.
     */
    protected WindowQueue<Integer> leftSamples;
    protected WindowQueue<Integer> rightSamples;

    // voice player
    protected BasePromptPlayer connection;
    protected CountDownTimer2 countdownTimer;
    protected CountDownTimer2 holdTimer;
    protected Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms and refreshes only once services are discovered; onPause stops
     * it with removeCallbacks.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (MoveITBLEManager.getInstance().getStatus() == MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED) {
                BleHelper.refreshBle();
            }
            handler.postDelayed(this, 100);
        }
    };
    /**
     * Makes step 2 start the countdown once per stretch of action-0 events, instead of restarting
     * it on every event.
     */
    protected boolean touchActive = false;

    // callback
    protected CalibrationFinishListener listener;

    protected abstract int getLayoutId();

    protected abstract int[] getStepImages();

    protected abstract int[] getStepTexts();

    protected abstract DeviceType getDeviceType();

    public void setListener(CalibrationFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queues and timers are built in onCreate, before any view, so they exist when
        // onResume starts event delivery.
        leftSamples = new WindowQueue<>(sampleSize);
        rightSamples = new WindowQueue<>(sampleSize);
        connection = VoicePlayerFactory.create(getContext());

        countdownTimer = new CountDownTimer2(countdownMillis, tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated; 2400 ms shows 2.
                noticeText.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                // Advancing the step view leads to onStepChanged, or to onFinished after the last
                // step.
                stepsView.nextStep();
            }
        };

        holdTimer = new CountDownTimer2(holdMillis, tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onCalibrationFinished();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        stepImageList = (RecyclerView) view.findViewById(R.id.notice_img_recycler_view);
        stepsView = (CalibrationStepsView) view.findViewById(R.id.steps_view);
        noticeText = (TextView) view.findViewById(R.id.txt_notice);
        // Views are assigned and the step listener is set before setupViews, so subclass overrides
        // that call super can use them.
        stepsView.setOnStepListener(this);
        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnect is turned off and the poll loop started only while the screen is in front;
        // onPause turns reconnect back on.
        MoveITBLEManager.getInstance().setReconnectEnabled(false);
        EventBus.getDefault().register(this);
        handler.post(pollRunnable);
    }

    @Override
    public void onPause() {
        MoveITBLEManager.getInstance().setReconnectEnabled(true);
        handler.removeCallbacks(pollRunnable);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (connection != null) {
            connection.release();
            connection = null;
        }
        super.onDestroy();
    }

    protected void setupViews(View view) {
        CalibrationNoticeAdapter adapter = new CalibrationNoticeAdapter(getContext(), getStepImages());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        stepImageList.setLayoutManager(linearLayoutManager);
        // Returning true intercepts every touch, so the user cannot scroll the strip; it moves
        // only through smoothScrollToPosition.
        stepImageList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        stepImageList.setAdapter(adapter);
        // Tapping the step view refreshes BLE and advances one step by hand.
        stepsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BleHelper.refreshBle();
                stepsView.nextStep();
            }
        });
    }

    @Override
    public void onStepChanged(int nextStep) {
        // Steps are 1-based and the arrays 0-based, so step 3 shows the third image and text; the
        // change is applied after 200 ms.
        noticeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                stepImageList.smoothScrollToPosition(nextStep - 1);
                noticeText.setText(getStepTexts()[nextStep - 1]);
            }
        }, 200);
    }

    @Override
    public void onFinished() {
        // The last image and text are shown, and the listener is called only after holdTimer ends.
        stepImageList.smoothScrollToPosition(getStepImages().length - 1);
        noticeText.setText(getStepTexts()[getStepTexts().length - 1]);

        holdTimer.start();
    }

    /**
     * Integer average that is 0 when the queue is empty; 100, 101 and 103 give 304 / 3 = 101.
     */
    protected int getAverageLeft() {
        int average = 0;
        if (!leftSamples.isEmpty()) {
            int sum = 0;
            for (int left : leftSamples) {
                sum += left;
            }

            average = sum / leftSamples.size();
        }

        return average;
    }

    protected int getAverageRight() {
        int average = 0;
        if (!rightSamples.isEmpty()) {
            int sum = 0;
            for (int value : rightSamples) {
                sum += value;
            }

            average = sum / rightSamples.size();
        }

        return average;
    }

    /**
     * An action-0 event starts the countdown once; any other action cancels it, clears touchActive
     * and shows the do-not-touch notice.
     */
    protected synchronized void setGripState(boolean gripIn) {
        if (!gripIn) // do not grip the gripper
        {
            countdownTimer.cancel();
            touchActive = false;
            noticeText.setText(R.string.do_not_touch_grip);
        } else if (!touchActive) // touch the gripper
        {
            countdownTimer.start();
            touchActive = true;
        }
    }

    protected abstract void onStepData(int step, ActionData data);

    /**
     * EventBus calls this on the main thread for every posted event type, and only exact classes
     * are matched. Events from another device type, or after the last step, are ignored. At step
     * 2, action data drives the grip state; later steps go to the subclass; at step 1, a grips
     * status event advances the flow.
     */
    public void onEventMainThread(Object event) {
        int index = stepsView.getCurrentStep();
        if (event.getClass() == ExerciseEvents.ActionEvent.class) {
            ActionData data = ((ExerciseEvents.ActionEvent) event).data;
            if (data.getDeviceType() != getDeviceType() || index > stepsView.getTotalStep()) {
                return;
            }

            if (index == 2) {
                setGripState(data.action == 0);
            } else if (index > 2) {
                onStepData(index, data);
            }
        } else if (event.getClass() == ExerciseEvents.GripsStatusEvent.class) {
            if (((ExerciseEvents.GripsStatusEvent) event).deviceType != getDeviceType()) {
                return;
            }

            if (index == 1) {
                // go to the next step
                stepsView.nextStep();
            }
        }
    }

    public interface CalibrationFinishListener {
        void onCalibrationFinished();
    }
}
