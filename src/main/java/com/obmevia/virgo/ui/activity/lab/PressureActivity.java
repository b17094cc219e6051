/*
 * Plots a single pressure value from the event bus on three scatter charts and feeds it to a
 * PushupDetector whose callbacks update the count, type and stats labels. Each ActionEvent yields
 * one value, gz in grip mode and gy otherwise. Positive values are mapped to a signed range, drawn
 * raw on firstChart and as a 5-sample moving average on secondChart, and passed to the detector.
 * In those two charts each point goes into one of three data sets, chosen by whether the sample's
 * az changed and by its flag. When the detector reports a counted or cheated push-up, thirdChart
 * is redrawn from the samples it passes, and voice feedback is played.
 */
package com.obmevia.virgo.ui.activity.lab;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.lab.Pushup.PushupType;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.charts.ScatterChart.ScatterShape;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.ui.adapter.BaseCountPlayer;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.MovingAverage;
import app.ui.adapter.PlayerFactory;
import app.ui.adapter.PushupDetector;
import app.ui.adapter.PushupSample;

/**
 * 压力数据和算法
 */
public class PressureActivity extends BaseActivity implements OnChartValueSelectedListener, PushupDetector.PushupListener {

    private TextView titleText;
    private ScatterChart firstChart;
    private ScatterChart secondChart;
    private ScatterChart thirdChart;
    /**
     * Read from the grip_key intent extra, defaulting to true; it selects gz (true) or gy (false)
     * as the plotted value.
     */
    private boolean gripMode = true;
    /**
     * Incremented only in onPushupCounted; cheated push-ups do not raise it.
     */
    private int pushupCount = 0;

    private PushupDetector pushupDetector;
    private TextView minText;
    private TextView maxText;
    private TextView avgText;
    private TextView typeText;
    private TextView countText;
    private BaseCountPlayer voicePlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pressure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The detector reports back to this activity through the PushupListener callbacks.
        pushupDetector = new PushupDetector(this);
        EventBus.getDefault().register(this);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        gripMode = this.getIntent().getBooleanExtra("grip_key", true);
        voicePlayer = PlayerFactory.create(this);
        // Each chart must be styled and then given its data here, because onEventMainThread and
        // updateThirdChart assume ScatterData with 3, 3 and 2 data sets already exists.
        setupChart(firstChart);
        initFirstChart();

        setupChart(thirdChart);
        initThirdChart();
        setupChart(secondChart);

        initSecondChart();
    }



    private void initViews() {
        minText = (TextView) findViewById(R.id.min_pressure);
        maxText = (TextView) findViewById(R.id.max_pressure);
        avgText = (TextView) findViewById(R.id.avrg_pressure);
        firstChart = (ScatterChart) findViewById(R.id.chart0);
        secondChart = (ScatterChart) findViewById(R.id.chart1);
        thirdChart = (ScatterChart) findViewById(R.id.chart2);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("PRESSURE");
        typeText = (TextView) findViewById(R.id.type);
        countText = (TextView) findViewById(R.id.count);
    }

    /**
     * Shared styling: drag and scale on, value labels drawn only while at most 200 values are
     * visible, white axis text, no grid lines, and axes not forced to start at zero so negative
     * values fit.
     */
    private void setupChart(ScatterChart mChart) {
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDescription("");
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);
        mChart.setTouchEnabled(true);
        mChart.setMaxHighlightDistance(50f);

        // 拖拽,缩放
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setMaxVisibleValueCount(200);

        firstChart.setPinchZoom(true);

        // 设置左Y轴
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawGridLines(false);


        // 设置右Y轴
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setStartAtZero(false);
        rightAxis.setDrawGridLines(false);


        // 设置X轴
        XAxis xAxis = mChart.getXAxis();

        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Backing lists for the data sets; each gets one (0, 0) entry in its init method before its
     * set is built.
     */
    ArrayList<Entry> firstChartSet1 = new ArrayList<Entry>();
    ArrayList<Entry> firstChartSet2 = new ArrayList<Entry>();
    ArrayList<Entry> firstChartSet3 = new ArrayList<Entry>();

    ArrayList<Entry> secondChartSet1 = new ArrayList<Entry>();
    ArrayList<Entry> secondChartSet2 = new ArrayList<Entry>();
    ArrayList<Entry> secondChartSet3 = new ArrayList<Entry>();

    ArrayList<Entry> thirdChartSet1 = new ArrayList<Entry>();
    ArrayList<Entry> thirdChartSet2 = new ArrayList<Entry>();

    private void initFirstChart() {
        firstChartSet1.add(new Entry(0, 0));
        firstChartSet2.add(new Entry(0, 0));
        firstChartSet3.add(new Entry(0, 0));

        ScatterDataSet set1 = new ScatterDataSet(firstChartSet1, "DS 1");
        set1.setScatterShape(ScatterShape.SQUARE);
        set1.setColor(Color.RED);
        ScatterDataSet set2 = new ScatterDataSet(firstChartSet2, "DS 2");
        set2.setScatterShape(ScatterShape.CIRCLE);
        set2.setColor(Color.GREEN);
        ScatterDataSet set3 = new ScatterDataSet(firstChartSet3, "DS 3");
        set3.setScatterShape(ScatterShape.TRIANGLE);
        set3.setColor(Color.WHITE);

        set1.setScatterShapeSize(3f);
        set2.setScatterShapeSize(3f);
        set3.setScatterShapeSize(3f);

        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);

        ScatterData data = new ScatterData(dataSets);
        firstChart.setData(data);
        firstChart.invalidate();

    }

    private void initSecondChart() {

        secondChartSet1.add(new Entry(0, 0));
        secondChartSet2.add(new Entry(0, 0));
        secondChartSet3.add(new Entry(0, 0));

        ScatterDataSet set1 = new ScatterDataSet(secondChartSet1, "DS 1");
        set1.setScatterShape(ScatterShape.SQUARE);
        set1.setColor(Color.RED);
        ScatterDataSet set2 = new ScatterDataSet(secondChartSet2, "DS 2");
        set2.setScatterShape(ScatterShape.CIRCLE);
        set2.setColor(Color.GREEN);
        ScatterDataSet set3 = new ScatterDataSet(secondChartSet3, "DS 3");
        set3.setScatterShape(ScatterShape.TRIANGLE);
        set3.setColor(Color.WHITE);

        set1.setScatterShapeSize(3f);
        set2.setScatterShapeSize(3f);
        set3.setScatterShapeSize(3f);

        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);

        ScatterData data = new ScatterData(dataSets);

        secondChart.setData(data);

        secondChart.invalidate();
    }

    private void initThirdChart() {

        thirdChartSet1.add(new Entry(0, 0));
        thirdChartSet2.add(new Entry(0, 0));

        ScatterDataSet set1 = new ScatterDataSet(thirdChartSet1, "DS 1");
        set1.setScatterShape(ScatterShape.SQUARE);
        set1.setColor(Color.WHITE);
        ScatterDataSet set2 = new ScatterDataSet(thirdChartSet2, "DS 2");
        set2.setScatterShape(ScatterShape.CIRCLE);
        set2.setColor(Color.GREEN);

        set1.setScatterShapeSize(3f);
        set2.setScatterShapeSize(3f);

        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);

        ScatterData data = new ScatterData(dataSets);

        thirdChart.setData(data);

        thirdChart.invalidate();
    }

    /**
     * Next x position per chart. For first and second this advances once per accepted sample
     * across all three sets, so the first real sample shares x 0 with the placeholders;
     * thirdChartIndex restarts at 0 on every redraw.
     */
    private int firstChartIndex = 0;
    private int secondChartIndex = 0;
    private int thirdChartIndex = 0;

    /**
     * Routes the point: if az differed from the previous sample it goes to set 0 (red squares);
     * otherwise flag 0 goes to set 2 (white triangles) and any other flag to set 1 (green
     * circles). For example, az 5 after 4 with flag 0 goes to set 0, and the next sample with az 5
     * and flag 0 goes to set 2.
     */
    private void addFirstChartEntry(int value, boolean isNew, int flag) {
        ScatterData data = firstChart.getScatterData();

        if (isNew) {
            data.addEntry(new Entry(firstChartIndex, value), 0);
        } else {
            if (flag == 0) {
                data.addEntry(new Entry(firstChartIndex, value), 2);
            } else {
                data.addEntry(new Entry(firstChartIndex, value), 1);
            }
        }
        firstChartIndex++;

        data.notifyDataChanged();
        firstChart.notifyDataSetChanged();
        firstChart.invalidate();

        firstChart.setVisibleXRangeMaximum(200);

        // The count covers all sets, placeholders included; above 200 the view moves to count
        // minus 200, so at 250 entries it moves to x 50.
        if (data.getEntryCount() > 200) {
            firstChart.moveViewTo(data.getEntryCount() - 200, 0, YAxis.AxisDependency.LEFT);
        }

    }

    /**
     * Same routing and scrolling as addFirstChartEntry, applied to the moving-average series with
     * its own x counter.
     */
    private void addSecondChartEntry(int value, boolean isNew, int flag) {
        ScatterData data = secondChart.getScatterData();

        if (isNew) {
            data.addEntry(new Entry(secondChartIndex, value), 0);
        } else {
            if (flag == 0) {
                data.addEntry(new Entry(secondChartIndex, value), 2);
            } else {
                data.addEntry(new Entry(secondChartIndex, value), 1);
            }
        }
        secondChartIndex++;

        data.notifyDataChanged();
        secondChart.notifyDataSetChanged();
        secondChart.invalidate();

        secondChart.setVisibleXRangeMaximum(200);

        if (data.getEntryCount() > 200) {
            secondChart.moveViewTo(data.getEntryCount() - 200, 0, YAxis.AxisDependency.LEFT);
        }
    }

    /**
     * Replaces both sets' contents with the detector's samples in queue order: flag 0 into set 0
     * (white squares), any other flag into set 1 (green circles), with x counted from 0. Clearing
     * also drops the (0, 0) placeholders.
     */
    private void updateThirdChart(ConcurrentLinkedQueue<PushupSample> forGraph) {
        ScatterData data = thirdChart.getScatterData();
        data.getDataSetByIndex(0).clear();
        data.getDataSetByIndex(1).clear();
        thirdChartIndex = 0;
        for (PushupSample s : forGraph) {
            if (s.flag == 0) {
                data.addEntry(new Entry(thirdChartIndex, s.value), 0);
            } else {
                data.addEntry(new Entry(thirdChartIndex, s.value), 1);
            }
            thirdChartIndex++;
        }

        data.notifyDataChanged();
        thirdChart.notifyDataSetChanged();
        thirdChart.invalidate();
        // 设置显示的条目的最大值
        thirdChart.setVisibleXRangeMaximum(200);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    /**
     * az of the previous accepted sample; since it starts at 0, the first sample counts as new
     * unless its az is 0.
     */
    private int lastSequence = 0;
    private int lastValue = 0;
    private int unusedCounter = 0;
    /**
     * Built with 5; the average it returns is what secondChart plots.
     */
    private MovingAverage movingAverage = new MovingAverage(5);

    public void onEventMainThread(Object busEvent) {
        if (busEvent.getClass() == ExerciseEvents.ActionEvent.class) {
            ExerciseEvents.ActionEvent event = (ExerciseEvents.ActionEvent) busEvent;
            int currentValue;
            if (gripMode) {
                currentValue = event.sample.gz;
            } else {
                currentValue = event.sample.gy;
            }

            // Only positive readings are handled; 0 and below cause no chart or detector update.
            // Values above 32768 are shifted down by 65535, so 65000 becomes -535, while 32768
            // itself stays unchanged.
            if (currentValue > 0) {
                if (currentValue > 32768) {
                    currentValue = currentValue - 65535;
                }

                int flag = event.sample.flag;

                boolean isNew = false;
                // A change in az between consecutive accepted samples marks the point as new,
                // which both add methods draw in set 0.
                if (lastSequence != event.sample.az) {
                    isNew = true;
                }


                addFirstChartEntry(currentValue, isNew, flag);
                // The value is added before the average is read, so the plotted average includes
                // the current sample.
                movingAverage.add(currentValue);
                addSecondChartEntry(movingAverage.getAverage(), isNew, flag);

                lastSequence = event.sample.az;
                lastValue = currentValue;
                PushupSample s = new PushupSample(currentValue, flag);

                // Results arrive through onPushupCounted, onPushupCheated and showStats.
                pushupDetector.onSample(s);

            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, Menu.FIRST, 0, "保存graph");
        menu.add(0, Menu.FIRST + 1, 0, "保存data");
        return true;
    }

    private final String folderName = "MoveIT";
    private String fileName = "pressure.txt";

    /**
     * Same MoveIT folder and graph_ time-based naming as the acceleration screen; the saved image
     * comes from firstChart only.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String filename;
        String pathdir;
        File dir;
        pathdir = Environment.getExternalStorageDirectory().getPath() + File.separator + folderName;
        dir = new File(pathdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        switch (item.getItemId()) {
            case Menu.FIRST:
                filename = "graph_" + DateUtils2.formatTime(System.currentTimeMillis(), "HH_mm_ss");
                Toast.makeText(this, "保存当前屏幕graph", Toast.LENGTH_SHORT).show();
                firstChart.saveToPath(filename, "/" + folderName);
                break;
            case Menu.FIRST + 1:
                Toast.makeText(this, "保存Data", Toast.LENGTH_SHORT).show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The label shows the enum constant's name; any constant without a case leaves the previous
     * text in place.
     */
    private void showType(PushupType pushupType) {
        switch (pushupType) {
            case QUICK_UP_QUICK_DOWN:
                typeText.setText("QUICK_UP_QUICK_DOWN");
                break;
            case SLOW_UP_SLOW_DOWN:
                typeText.setText("SLOW_UP_SLOW_DOWN");
                break;
            case CHEAT_LOW_PRESSURE:
                typeText.setText("CHEAT_LOW_PRESSURE");
                break;
            case CHEAT_NOT_UP:
                typeText.setText("CHEAT_NOT_UP");
                break;
            case HOLD_DOWN_THEN_UP:
                typeText.setText("HOLD_DOWN_THEN_UP");
                break;
            case HOLD_UP_THEN_DOWN:
                typeText.setText("HOLD_UP_THEN_DOWN");
                break;
            case NORMAL:
                typeText.setText("NORMAL");
                break;
        }

    }

    /**
     * Raises and shows the count, shows the type, announces the new count by voice, and redraws
     * thirdChart with the samples the detector passes.
     */
    @Override
    public void onPushupCounted(PushupType pushupType, ConcurrentLinkedQueue<PushupSample> forGraph) {
        pushupCount++;

        countText.setText(pushupCount + "");
        showType(pushupType);
        voicePlayer.announceCount(pushupCount, null);
        updateThirdChart(forGraph);
    }

    /**
     * Leaves pushupCount unchanged and plays a fixed audio file instead of announcing a count.
     */
    @Override
    public void onPushupCheated(PushupType pushupType, ConcurrentLinkedQueue<PushupSample> forGraph) {

        showType(pushupType);
        voicePlayer.playFile("areYouCheating.m4a", null);
        updateThirdChart(forGraph);
    }

    /**
     * Minimum, maximum and average come from the detector and are shown as plain integers.
     */
    @Override
    public void showStats(int min, int max, int avg) {
        minText.setText(min + "");
        maxText.setText(max + "");
        avgText.setText(avg + "");
    }
}
