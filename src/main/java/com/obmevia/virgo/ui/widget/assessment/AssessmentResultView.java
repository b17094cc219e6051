/*
 * Displays an assessment's final results: level, duration, completion count and calories. Each
 * value is written by its own setter into views inflated from the result layout. The share and
 * finish buttons both send their clicks to this view's onClick.
 */
package com.obmevia.virgo.ui.widget.assessment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

import app.ui.adapter.CalorieFormatter;

public class AssessmentResultView extends FrameLayout implements View.OnClickListener {

    private Context mContext;

    private TextView mLevelView;
    private TextView mTimeView;
    private TextView mCompletionView;
    private TextView mCaloriesView;

    private Button mShareBtn;
    private Button mFinishBtn;

    public AssessmentResultView(Context context) {
        this(context, null);
    }

    public AssessmentResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssessmentResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.activity_assessment_result, this, true);
        mLevelView = (TextView) findViewById(R.id.level_view);
        mTimeView = (TextView) findViewById(R.id.time);
        mCompletionView = (TextView) findViewById(R.id.completion);
        mCaloriesView = (TextView) findViewById(R.id.calories);
        mShareBtn = (Button) findViewById(R.id.share);
        mFinishBtn = (Button) findViewById(R.id.finish);

        mShareBtn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
    }

    public void setLevel(int level) {
        // Uses the same label format as the rest screen: the level string resource, a space, then
        // the number.
        mLevelView.setText(mContext.getString(R.string.level) + " " + level);
    }

    /**
     * Integer division gives whole minutes, so 125 seconds shows "2" and anything under 60 shows
     * "0".
     */
    public void setTime(int seconds) {
        mTimeView.setText(seconds / 60 + "");
    }

    /**
     * Plain count text, e.g. 7 of 10 shows "7/10"; neither value is range-checked.
     */
    public void setCompletion(int done, int total) {
        mCompletionView.setText(done + "/" + total);
    }

    /**
     * How the number is rounded or labelled is left entirely to CalorieFormatter.
     */
    public void setCalories(long calories) {
        String result = CalorieFormatter.formatCalories(calories);
        mCaloriesView.setText(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
