/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Joins each set's entries, in x order, with a line and marks each with a dot. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet dataSet, float[] xr, float[] yr) {
        LineDataSet set = (LineDataSet) dataSet;
        // Draws a copy of the entries sorted by x on every draw, so unsorted data still gives one
        // line left to right, whereas MPAndroidChart draws entries in list order and expects them
        // already sorted by x.
        List<Entry> entries = new ArrayList<Entry>(set.getEntries());
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Float.compare(a.getX(), b.getX());
            }
        });
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = px(entries.get(i).getX(), xr);
            float y = py(entries.get(i).getY(), yr);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        float[] dash = set.getDash();
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2] * density));
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getCircleColor());
        for (Entry e : entries) {
            canvas.drawCircle(px(e.getX(), xr), py(e.getY(), yr), set.getCircleSize() * density / 2, paint);
        }
    }
}
