/*
 * Rest screen shown between loops of an assessment, with a coach portrait from the user cache, a
 * countdown of the remaining rest time and a line naming the current loop out of the total.
 * setTime starts a one-second countdown that rewrites the countdown text on each tick. When the
 * countdown runs out it fires the same onNextLoop callback as the next-loop button, and the
 * see-result link fires onSeeResult. One timer field is shared by setTime, cancel and
 * onDetachedFromWindow, so starting a new rest replaces the old timer and leaving the window stops
 * it. Callbacks are skipped while no listener is set.
 */
package com.obmevia.virgo.ui.view.training;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import app.ui.adapter.CountDownTimer2;
import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;

public class AssessmentLoopRestView extends RelativeLayout {
    private ImageView mKolPortraitView;
    private TextView mNoticeView;
    private TextView mRestCountDownTextView;
    private TextView mCoolDownRoundTextView;
    private Button mNextLoopBtnView;
    private TextView mSeeResultView;
    private Context mContext;

    /**
     * Tick period in milliseconds handed to the countdown, so the shown time refreshes once a
     * second.
     */
    private final int INTERVAL = 1000;
    //the timer that timing for the rest time
    private CountDownTimer2 mMoveITCountDownTimer;

    private LoopRestListener mAssessmentLoopRestViewListener;

    public AssessmentLoopRestView(Context context) {
        this(context, null);
    }

    public AssessmentLoopRestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every way of building the view runs inflation,
     * portrait loading and click wiring once; initViews must run first because the other two steps
     * use the views it finds.
     */
    public AssessmentLoopRestView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

        loadPortrait();
        setClickListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMoveITCountDownTimer != null) {
            mMoveITCountDownTimer.cancel();
        }
    }

    private void initViews(Context context) {
        mContext = context;

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(R.layout.assessment_loop_rest_view, this, true);

        mKolPortraitView = (ImageView) root.findViewById(R.id.coach_portrait);
        mNoticeView = (TextView) root.findViewById(R.id.text_notice);
        mRestCountDownTextView = (TextView) root.findViewById(R.id.rest_countdown);
        mCoolDownRoundTextView = (TextView) root.findViewById(R.id.cool_down_for_loop);
        mNextLoopBtnView = (Button) root.findViewById(R.id.btn_next_loop);
        mSeeResultView = (TextView) root.findViewById(R.id.see_result);
    }

    private void loadPortrait() {
        // The portrait is loaded only when the cached value is neither null nor empty; otherwise
        // the image keeps whatever the layout gives it.
        if (UserInfoCache.getInstance().getKolPortrait() != null &&
                !UserInfoCache.getInstance().getKolPortrait().isEmpty()){
            Glide.with(mContext).load(UserInfoCache.getInstance().getKolPortrait()).into(mKolPortraitView);
        }
    }

    private void setClickListeners() {
        mNextLoopBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAssessmentLoopRestViewListener != null){
                    mAssessmentLoopRestViewListener.onNextLoop();
                }
            }
        });

        mSeeResultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAssessmentLoopRestViewListener!=null){
                    mAssessmentLoopRestViewListener.onSeeResult();
                }
            }
        });
    }

    /**
     * set the display time in the rest view.
     * @param total time could be rest.
     */
    public void setTime(long total) {
        // Cancels any earlier countdown first, so two calls to setTime never leave two timers
        // ticking and both calling onNextLoop.
        if (mMoveITCountDownTimer != null) {
            mMoveITCountDownTimer.cancel();
        }
        mMoveITCountDownTimer = new CountDownTimer2(total, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTimeView(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (mAssessmentLoopRestViewListener!=null){
                    mAssessmentLoopRestViewListener.onNextLoop();
                }
            }
        };
        mMoveITCountDownTimer.start();
    }

    //show the rest time to TextView.
    private void setTimeView(long millisUntilFinished) {
        // Milliseconds are cut down to whole seconds before formatting, so 59999 ms is formatted
        // as 59 seconds.
        String timeStr = DateUtils2.formatHourMinute((int) (millisUntilFinished / 1000));
        mRestCountDownTextView.setText(timeStr);
    }

    /**
     * cancel the rest countdown timer.
     */
    public void cancel() {
        if (mMoveITCountDownTimer != null) {
            mMoveITCountDownTimer.cancel();
        }
    }

    /**
     * set the current loop and the total number of loops shown in the cool-down text.
     *
     * @param index the current loop
     * @param all the total number of loops
     */
    public void setLoop(int index, int all) {
        // The cool_down_for_loop string is used as a format pattern that takes index and then all,
        // for example 2 and 5 for the second of five loops.
        mCoolDownRoundTextView.setText(String.format(getResources().getString(R.string.cool_down_for_loop), index, all));
    }


    public void setAssessmentLoopRestViewListener(LoopRestListener assessmentLoopRestViewListener) {
        mAssessmentLoopRestViewListener = assessmentLoopRestViewListener;
    }


    public interface LoopRestListener{
        void onNextLoop();

        void onSeeResult();
    }
}
