/*
 * Loads every DayRecord once in onCreate, reverses the list into oldest-first order and hands it
 * to BarChartView. After that, the DWMView radio group only switches the grouping unit through
 * showChart(). The chart reports the chosen bar back through onDayChoose, which fills the date,
 * calorie and duration texts below it.
 */
package com.obmevia.virgo.ui.activity.statistic;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.model.db.record.DayRecordDao;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.view.statistic.BarChartView;
import com.obmevia.virgo.ui.view.statistic.DWMView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;

/**
 * Calories burned per day, week or month as a bar chart of the stored day records; the bar in
 * the middle shows its calories and training time below the chart.
 */
public class StatisticActivity extends BaseActivity implements BarChartView.OnDayChooseListener {

    private BarChartView chartView;
    private TextView dateView;
    private TextView calorieView;
    private TextView durationView;
    /**
     * Starts at DAY, matching the first showChart call at the end of onCreate.
     */
    private BarChartView.MeasurementUnit unit = BarChartView.MeasurementUnit.DAY;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        chartView = (BarChartView) findViewById(R.id.chart);
        dateView = (TextView) findViewById(R.id.date);
        calorieView = (TextView) findViewById(R.id.calorie);
        durationView = (TextView) findViewById(R.id.duration);
        DWMView dwmView = (DWMView) findViewById(R.id.dwm_view);

        // Read once, so records added while this screen is open do not appear until it is created
        // again.
        List<DayRecord> records = new DayRecordDao(this).getAll();
        // Copying into a new list keeps the reverse from touching the dao's list, and a null
        // result becomes an empty chart.
        List<DayRecord> ascending = records == null ? new ArrayList<DayRecord>() : new ArrayList<>(records);
        // The dao lists the newest day first; the chart groups days in time order.
        Collections.reverse(ascending);
        chartView.initRecords(ascending);
        chartView.setOnDayChooseListener(this);

        dwmView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than week or month, including day, falls back to DAY.
                if (checkedId == R.id.dwm_week) {
                    showChart(BarChartView.MeasurementUnit.WEEK);
                } else if (checkedId == R.id.dwm_month) {
                    showChart(BarChartView.MeasurementUnit.MONTH);
                } else {
                    showChart(BarChartView.MeasurementUnit.DAY);
                }
            }
        });
        // Draws the day view at once instead of waiting for a radio change.
        showChart(BarChartView.MeasurementUnit.DAY);
    }

    private void showChart(BarChartView.MeasurementUnit newUnit) {
        unit = newUnit;
        // The anchor is the start of today in seconds: the millisecond value is divided by 1000,
        // so 1,700,000,000,000 ms becomes 1,700,000,000.
        chartView.showChart(unit, DateUtils2.toDayStartMillis(System.currentTimeMillis()) / 1000);
    }

    @Override
    public void onDayChoose(BarChartView.RecordUnit recordUnit, String strTime) {
        dateView.setText(strTime);
        // A null unit shows 0 calories and a zero duration instead of failing.
        int calories = recordUnit != null ? recordUnit.getCalories() : 0;
        int duration = recordUnit != null ? recordUnit.getDuration() : 0;
        // The number, a space, then the unit string; 250 becomes "250 " followed by
        // R.string.calorie.
        calorieView.setText(calories + " " + getString(R.string.calorie));
        durationView.setText(CalorieFormatter.formatMinutes(duration));
    }
}
