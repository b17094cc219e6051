/*
 * Shows a rest screen between assessment steps: a list of plan step items fed to an adapter, a
 * level label and a countdown clock. setTime starts a timer that ticks once per second, rewrites
 * the clock on each tick and, when it finishes, calls whatever OnTimeUpListener is registered at
 * that moment. The listener can therefore be set before or after setTime. Detaching from the
 * window cancels the running timer.
 */
package com.obmevia.virgo.ui.widget.assessment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.training.PlanStepWrapper;

import app.ui.adapter.AssessmentItemAdapter;
import app.ui.adapter.CountDownTimer2;
import app.ui.adapter.DateUtils2;

public class AssessmentRestView extends FrameLayout {

    /**
     * Tick period in milliseconds passed to the timer, so the clock is redrawn once per second.
     */
    private final int INTERVAL = 1000;

    private Context mContext;
    private TextView mTimeView;
    private TextView mLevelView;
    private RecyclerView mRecyclerView;
    private AssessmentItemAdapter mAdapter;

    private CountDownTimer2 mMoveITCountDownTimer;
    private OnTimeUpListener mListener;

    public AssessmentRestView(final Context context) {
        this(context, null);
    }

    public AssessmentRestView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssessmentRestView(final Context context, final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.assessment_rest_view, this, true);
        mTimeView = (TextView)findViewById(R.id.time);
        mLevelView = (TextView)findViewById(R.id.level_view);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mAdapter = new AssessmentItemAdapter(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Hands the whole step wrapper to the adapter and builds the label from the level string
     * resource, a space and the number; for example, level 3 gives that string followed by " 3".
     */
    public void setData(final PlanStepWrapper data, final int level) {
        mAdapter.load(data);
        mLevelView.setText(mContext.getString(R.string.level) + " " + level);
    }

    /**
     * Each call builds and starts a fresh timer and keeps only the newest one in
     * mMoveITCountDownTimer, which is the one cancelled on detach.
     */
    public void setTime(final long millSeconds) {
        mMoveITCountDownTimer = new CountDownTimer2(millSeconds, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTimeView(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (mListener != null) {
                    mListener.onTimeUp();
                }
            }
        };
        mMoveITCountDownTimer.start();
    }

    public void setOnTimeUpListener(final OnTimeUpListener listener) {
        mListener = listener;
    }

    /**
     * Integer division drops the partial second, so 59999 ms is formatted as 59 seconds.
     */
    private void setTimeView(final long milliSecond) {
        int time = (int) (milliSecond / 1000);
        String timeString = DateUtils2.formatHourMinute(time);
        mTimeView.setText(timeString);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Still null if setTime was never called.
        if (mMoveITCountDownTimer != null) {
            mMoveITCountDownTimer.cancel();
        }
    }

    public interface OnTimeUpListener {

        /**
         * Called when time up.
         */
        public void onTimeUp();
    }

}
