/*
 * Streams six-channel sensor samples from the event bus into one scrolling line chart, and keeps
 * every plotted value so it can be appended to a text file. onCreate builds the chart and
 * registers with EventBus. onEventMainThread filters SampleEvents by their mode field and hands
 * matching ones to onSampleReceived, which calls appendSample once per channel (0 to 5 for ax, ay,
 * az, gx, gy, gz) and then scrolls the view. The six Integer lists grow in step with the chart's
 * data sets and are never cleared, so each saveData call appends the whole history since the
 * activity started. The options menu saves either a chart image or these lists under a MoveIT
 * folder on external storage.
 */
package com.obmevia.virgo.ui.activity.lab;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import de.greenrobot.event.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.AppPreferences;
import app.ui.adapter.BleHelper;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.SensorSample;

//多元数据绘动态图
public class MultiAccelerationActivity extends Activity implements OnChartValueSelectedListener {

    private LineChart lineChart;
    /**
     * Raw readings per channel in arrival order; element i matches x index i of the same channel's
     * data set, since appendSample adds to both together.
     */
    private List<Integer> axValues, ayValues, azValues;
    private List<Integer> gxValues, gyValues, gzValues;
    private SensorSample lastSample;
    private float zeroOffset = 0;
    /**
     * One color per channel index 0 to 5; used by both the custom legend and createDataSet, so its
     * order must match the legend labels in onCreate.
     */
    private int[] colors;
    /**
     * Sent to BleHelper on create and on every handled bus event; also picks which sample mode
     * value is plotted: 2 when true, 1 when false.
     */
    private boolean secondMode = true;

    public MultiAccelerationActivity() {
        axValues = new ArrayList<>();
        ayValues = new ArrayList<>();
        azValues = new ArrayList<>();

        gxValues = new ArrayList<>();
        gyValues = new ArrayList<>();
        gzValues = new ArrayList<>();

        colors = new int[]{
                ColorTemplate.rgb("#FF8040"),
                ColorTemplate.rgb("#A8FF24"),
                ColorTemplate.rgb("#FFD306"),
                ColorTemplate.rgb("#2894FF"),
                ColorTemplate.rgb("#AE57A4"),
                ColorTemplate.rgb("#8E8E8E")
        };
        lastSample = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        // Keeps the display awake while samples stream in.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_multi_acceleration);

        lineChart = (LineChart) findViewById(R.id.chart);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);

        lineChart.setScaleEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setPinchZoom(true);
        lineChart.setScaleEnabled(true);

        lineChart.setBackgroundColor(Color.LTGRAY);

        // The chart starts with an empty LineData; appendSample creates the data sets lazily on
        // the first sample.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        lineChart.setData(data);

        Legend legend = lineChart.getLegend();

        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        // A custom legend is needed because every data set carries the same label, Dynamic Data,
        // and no set exists until samples arrive; labels follow channel index order.
        legend.setCustom(colors, new String[]{"ax", "ay", "az", "gx", "gy", "gz"});

        XAxis xl = lineChart.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setDrawGridLines(false);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        YAxis axLeft = lineChart.getAxisLeft();
        axLeft.setTextColor(Color.WHITE);

        // The left axis gets a fixed range from app preferences, so it does not rescale to fit
        // incoming values.
        axLeft.setAxisMaxValue(AppPreferences.getInstance().getMaxAccelerationValue());
        axLeft.setAxisMinValue(AppPreferences.getInstance().getMinAccelerationValue());

        axLeft.setStartAtZero(false);
        axLeft.setDrawGridLines(true);

        YAxis axRight = lineChart.getAxisRight();
        axRight.setEnabled(true);
        // Registered only after the chart exists, because onEventMainThread writes into lineChart;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);


        BleHelper.setSecondMode(secondMode);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Ids Menu.FIRST and Menu.FIRST + 1 are matched in onOptionsItemSelected: the first saves
        // an image, the second saves data.
        menu.add(0, Menu.FIRST, 0, "保存graph");
        menu.add(0, Menu.FIRST + 1, 0, "保存data");
        return true;
    }

    private final String folderName = "MoveIT";
    private String fileName = "acceleration.txt";


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String filename;
        String pathdir;
        File dir;
        Log.e("MultiLine", "-----item:" + item.getItemId());
        // The MoveIT folder is created before either action, because both the image and saveData
        // write there.
        pathdir = Environment.getExternalStorageDirectory().getPath() + File.separator + folderName;
        dir = new File(pathdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        switch (item.getItemId()) {
            case Menu.FIRST:
                // The image name is graph_ plus the current time formatted with the pattern
                // HH_mm_ss; the chart saves it under the folder given as the second argument.
                filename = "graph_" + DateUtils2.formatTime(System.currentTimeMillis(), "HH_mm_ss");
                Toast.makeText(this, "保存当前屏幕graph", Toast.LENGTH_SHORT).show();
                lineChart.saveToPath(filename, "/" + folderName);
                break;
            case Menu.FIRST + 1:
                Toast.makeText(this, "保存Data", Toast.LENGTH_SHORT).show();
                saveData();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //添加接受到的一组数据到对应图中
    private void appendSample(int offset, SensorSample sample) {
        // Only channel indices 0 to 5 are handled; any other offset returns before touching the
        // chart, which also guarantees values is non-null below.
        if (offset < 0 || offset > 5) return;
        LineData lineData = lineChart.getData();

        // Data set index equals channel index. This holds because onSampleReceived always calls
        // offsets 0 to 5 in order, so on the first sample set k is added as the k-th set.
        LineDataSet set = (LineDataSet) lineData.getDataSetByIndex(offset);

        if (set == null) {
            set = createDataSet(offset);
            lineData.addDataSet(set);
        }

        List<Integer> values = null;
        int value = 0;
        switch (offset) {
            case 0:
                values = axValues;
                value = sample.ax;
                break;
            case 1:
                values = ayValues;
                value = sample.ay;
                break;
            case 2:
                values = azValues;
                value = sample.az;
                break;
            case 3:
                values = gxValues;
                value = sample.gx;
                break;
            case 4:
                values = gyValues;
                value = sample.gy;
                break;
            case 5:
                values = gzValues;
                value = sample.gz;
                break;
        }

        // Each channel's x runs 0, 1, 2 and so on, one step per accepted sample; for example, the
        // fourth sample lands at x index 3.
        int entryCount = set.getEntryCount();
        set.addEntry(new Entry(value, entryCount));

        values.add(value);
    }

    /**
     * Every set sits on the left axis and takes its channel's color; channels 3 to 5 (gx, gy, gz)
     * are drawn dashed, 10 on and 10 off, to set them apart from 0 to 2.
     */
    private LineDataSet createDataSet(int offset) {
        LineDataSet set = new LineDataSet(null, "Dynamic Data");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(colors[offset]);
        set.setCircleColor(colors[offset]);
        set.setLineWidth(2f);
        set.setCircleSize(4f);
        set.setValueTextSize(9f);

        if (offset > 2) set.enableDashedLine(10, 10, 0);

        set.setDrawValues(false);
        return set;
    }


    /**
     * Appends one point to all six channels, then redraws with at most 120 x units visible and
     * moves the view toward the end of the data.
     */
    public void onSampleReceived(SensorSample sample) {
        for (int i = 0; i < 6; i++) {
            appendSample(i, sample);

        }

        lineChart.notifyDataSetChanged();
        lineChart.setVisibleXRangeMaximum(120);
        lineChart.moveViewToX(lineChart.getData().getEntryCount() - 121);
    }

    /**
     * Every ActionEvent and SampleEvent re-sends secondMode to BleHelper. A SampleEvent is plotted
     * only when its mode equals 2 (secondMode true) or 1 (false); other samples are only logged.
     * Classes are compared exactly, so subclasses of these events are ignored.
     */
    public void onEventMainThread(Object busEvent) {
        if (busEvent.getClass() == ExerciseEvents.ActionEvent.class) {
            BleHelper.setSecondMode(secondMode);
        } else if (busEvent.getClass() == ExerciseEvents.SampleEvent.class) {
            BleHelper.setSecondMode(secondMode);
            ExerciseEvents.SampleEvent event = (ExerciseEvents.SampleEvent) busEvent;
            Log.e("MutilineChart", event.sample.toString());

            int interval = 2;
            if (!secondMode) interval = 1;
            if (event.sample.mode == interval) {
                onSampleReceived(event.sample);
                lastSample = event.sample;
            }


        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no further bus event reaches this activity, then disconnects
        // through the shared BLE manager.
        EventBus.getDefault().unregister(this);
        MoveITBLEManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Appends six blocks to MoveIT/acceleration.txt in ax, ay, az, gx, gy, gz order; each is a
     * header line with the channel name and current date-time, then all stored values on one line.
     * It relies on onOptionsItemSelected having created the folder. IO errors are only logged, so
     * a failed save leaves no trace beyond the log.
     */
    public void saveData() {
        String pathdir = Environment.getExternalStorageDirectory().getPath()
                + File.separator + folderName;

        File file = new File(pathdir, fileName);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("MutiLineActivity", e.toString());
            }
        }
        try {
            // Append mode: repeated saves stack up in the same file rather than replacing it.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
            bw.write("----ax data------" + DateUtils2.formatDateTime
                    (System.currentTimeMillis()));
            bw.newLine();
            StringBuilder builder = new StringBuilder();
            // Values are space-separated with a trailing space; for example, 3 and -7 give the
            // line "3 -7 ".
            for (Integer value : axValues) {
                builder.append(value).append(" ");
            }

            bw.write(builder.toString());
            bw.newLine();

            bw.write("----ay data------" + DateUtils2.formatDateTime
                    (System.currentTimeMillis()));
            bw.newLine();
            builder = new StringBuilder();
            for (Integer value : ayValues) {
                builder.append(value).append(" ");
            }

            bw.write(builder.toString());
            bw.newLine();

            bw.write("----az data------" + DateUtils2.formatDateTime
                    (System.currentTimeMillis()));
            bw.newLine();
            builder = new StringBuilder();
            for (Integer value : azValues) {
                builder.append(value).append(" ");
            }

            bw.write(builder.toString());
            bw.newLine();

            bw.write("----gx data------" + DateUtils2.formatDateTime
                    (System.currentTimeMillis()));
            bw.newLine();
            builder = new StringBuilder();
            for (Integer value : gxValues) {
                builder.append(value).append(" ");
            }

            bw.write(builder.toString());
            bw.newLine();

            bw.write("----gy data------" + DateUtils2.formatDateTime
                    (System.currentTimeMillis()));
            bw.newLine();
            builder = new StringBuilder();
            for (Integer value : gyValues) {
                builder.append(value).append(" ");
            }

            bw.write(builder.toString());
            bw.newLine();

            bw.write("----gz data------" + DateUtils2.formatDateTime
                    (System.currentTimeMillis()));
            bw.newLine();
            builder = new StringBuilder();
            for (Integer value : gzValues) {
                builder.append(value).append(" ");
            }

            bw.write(builder.toString());
            bw.newLine();

            bw.flush();
            bw.close();
        } catch (IOException e) {
            Log.e("MutiLineActivity", e.toString());
        }

    }
}
