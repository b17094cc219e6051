/*
 * Summary panel shown after a live session with the total time and the total calories. The
 * constructor inflates the layout before looking up the two text views. show and hide only toggle
 * visibility, and hide uses INVISIBLE so the panel keeps its space.
 */
package com.obmevia.virgo.ui.view.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

import app.ui.adapter.CalorieFormatter;

public class LiveMoveItSummaryView extends RelativeLayout {

    private TextView mTotalTimeView;
    private TextView mTotalCaloriesView;

    private Context mContext;

    public LiveMoveItSummaryView(Context context) {
        this(context, null);
    }

    public LiveMoveItSummaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMoveItSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.live_moveit_summary_view, this);
        initViews();
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    public void setTotalTime(int second) {
        // Seconds are shown as the raw number, so 90 stays 90 rather than becoming 1:30.
        mTotalTimeView.setText(second + "");
    }

    public void setTotalCalories(int calories) {
        String realCaloriesText = CalorieFormatter.formatKilometers(calories);

        mTotalCaloriesView.setText(realCaloriesText);
    }

    private void initViews() {
        mTotalTimeView = (TextView) findViewById(R.id.total_time);
        mTotalCaloriesView = (TextView) findViewById(R.id.total_calories);
    }
}
