/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

/** Marks each entry with its set's shape. */
public class ScatterChart extends BarLineChartBase<ScatterData> {
    /**
     * Offers only three shapes, whereas the library's ScatterShape also has others such as CROSS.
     */
    public enum ScatterShape {
        SQUARE, CIRCLE, TRIANGLE
    }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScatterData getScatterData() {
        return data;
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet dataSet, float[] xr, float[] yr) {
        ScatterDataSet set = (ScatterDataSet) dataSet;
        float half = set.getScatterShapeSize() * density / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getColor());
        for (Entry e : set.getEntries()) {
            float x = px(e.getX(), xr);
            float y = py(e.getY(), yr);
            switch (set.getScatterShape()) {
                case CIRCLE:
                    canvas.drawCircle(x, y, half, paint);
                    break;
                case TRIANGLE:
                    Path triangle = new Path();
                    triangle.moveTo(x, y - half);
                    triangle.lineTo(x + half, y + half);
                    triangle.lineTo(x - half, y + half);
                    triangle.close();
                    canvas.drawPath(triangle, paint);
                    break;
                default:
                    canvas.drawRect(x - half, y - half, x + half, y + half, paint);
                    break;
            }
        }
    }
}
