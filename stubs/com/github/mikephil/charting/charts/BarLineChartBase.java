/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** What line and scatter charts share: axes, legend, viewport, gestures and saving. */
public abstract class BarLineChartBase<D extends ChartData<?>> extends View {
    protected D data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private String description = "";
    private float maxHighlightDistance = 500f;
    private int maxVisibleValueCount = 100;
    /** Width of the x range shown; NaN shows everything. */
    private float visibleXRange = Float.NaN;
    /** Left edge of the x range shown; NaN starts at the smallest x. */
    private float viewX = Float.NaN;
    private float lastTouchX;
    private final ScaleGestureDetector scaleDetector;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected final RectF content = new RectF();

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only x is ever zoomed here. With pinchZoom off, a mostly vertical pinch is
                // dropped, whereas MPAndroidChart would zoom y. With it on, y still stays fixed,
                // whereas MPAndroidChart scales both axes.
                if (!scaleEnabled || (!pinchZoom && detector.getCurrentSpanY() > detector.getCurrentSpanX())) {
                    return false;
                }
                float[] x = xRange();
                float width = Math.max(1f, (x[1] - x[0]) / detector.getScaleFactor());
                // Zooming out can widen the window past the value given to
                // setVisibleXRangeMaximum, which MPAndroidChart keeps as a limit on zooming out.
                // Each step keeps the left edge, so the zoom is anchored there, not at the fingers
                // as in MPAndroidChart.
                visibleXRange = width;
                viewX = x[0];
                invalidate();
                return true;
            }
        });
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Pinch zooms both ways at once when true; otherwise only along x. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Text drawn at the lower right corner. */
    public void setDescription(String description) {
        this.description = description;
    }

    /** A touch selects the nearest entry only within this distance, in dp. */
    public void setMaxHighlightDistance(float distance) {
        maxHighlightDistance = distance;
    }

    /** Values are written next to their points only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public D getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The data changed: draw again. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** At most this wide a stretch of x is shown at once. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    /** Scrolls so the shown x range starts at xValue. */
    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    /** Scrolls so the shown x range starts at xValue; y follows the axis range. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // yValue and axis are ignored, so y never scrolls, whereas MPAndroidChart also centers the
        // viewport on yValue.
        moveViewToX(xValue);
    }

    /** Saves what the chart shows as a PNG named title.png in the folder pathOnSD of external storage. */
    public boolean saveToPath(String title, String pathOnSD) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        File file = new File(Environment.getExternalStorageDirectory().getPath() + pathOnSD, title + ".png");
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    // ---- plotting ----

    protected List<?> dataSets() {
        return data == null ? java.util.Collections.emptyList() : data.getDataSets();
    }

    /** Smallest and largest x over all entries. */
    private float[] dataXRange() {
        float lo = Float.POSITIVE_INFINITY;
        float hi = Float.NEGATIVE_INFINITY;
        for (Object set : dataSets()) {
            for (Entry e : ((DataSet) set).getEntries()) {
                lo = Math.min(lo, e.getX());
                hi = Math.max(hi, e.getX());
            }
        }
        if (lo > hi) {
            return new float[]{0, 1};
        }
        return new float[]{lo, hi == lo ? lo + 1 : hi};
    }

    /** The x range shown: the whole data, or the visible window at viewX. */
    protected float[] xRange() {
        float[] all = dataXRange();
        if (Float.isNaN(visibleXRange) || visibleXRange >= all[1] - all[0]) {
            return all;
        }
        float left = Float.isNaN(viewX) ? all[0] : Math.max(all[0], Math.min(viewX, all[1] - visibleXRange));
        return new float[]{left, left + visibleXRange};
    }

    protected float[] yRange(YAxis.AxisDependency dependency) {
        float lo = Float.POSITIVE_INFINITY;
        float hi = Float.NEGATIVE_INFINITY;
        for (Object set : dataSets()) {
            DataSet s = (DataSet) set;
            if (s.getAxisDependency() != dependency && hasSetsOn(dependency)) {
                continue;
            }
            for (Entry e : s.getEntries()) {
                lo = Math.min(lo, e.getY());
                hi = Math.max(hi, e.getY());
            }
        }
        if (lo > hi) {
            lo = 0;
            hi = 1;
        }
        return (dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight).range(lo, hi);
    }

    private boolean hasSetsOn(YAxis.AxisDependency dependency) {
        for (Object set : dataSets()) {
            if (((DataSet) set).getAxisDependency() == dependency) {
                return true;
            }
        }
        return false;
    }

    protected float px(float x, float[] xr) {
        return content.left + (x - xr[0]) / (xr[1] - xr[0]) * content.width();
    }

    protected float py(float y, float[] yr) {
        return content.bottom - (y - yr[0]) / (yr[1] - yr[0]) * content.height();
    }

    /** Draws one data set into the content area. */
    protected abstract void drawDataSet(Canvas canvas, DataSet set, float[] xr, float[] yr);

    /** Writes each entry's y value above its point, when the set asks for values. */
    protected void drawValues(Canvas canvas, DataSet set, float[] xr, float[] yr) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(set.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : set.getEntries()) {
            canvas.drawText(label(e.getY()), px(e.getX(), xr), py(e.getY(), yr) - 4 * density, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 10 * density;
        paint.setTextSize(textSize);
        float legendWidth = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART ? 60 * density : 0;
        float legendHeight = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART ? 0 : 2 * textSize;
        content.set(40 * density, textSize, getWidth() - legendWidth - (axisRight.isEnabled() ? 40 * density : 8 * density),
                getHeight() - legendHeight - 2 * textSize);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        float[] xr = xRange();
        float[] yl = yRange(YAxis.AxisDependency.LEFT);
        float[] yrr = yRange(YAxis.AxisDependency.RIGHT);
        drawAxes(canvas, xr, yl, yrr, textSize);
        int shown = 0;
        for (Object set : dataSets()) {
            for (Entry e : ((DataSet) set).getEntries()) {
                if (e.getX() >= xr[0] && e.getX() <= xr[1]) {
                    shown++;
                }
            }
        }
        canvas.save();
        canvas.clipRect(content);
        for (Object set : dataSets()) {
            DataSet s = (DataSet) set;
            float[] yr = s.getAxisDependency() == YAxis.AxisDependency.LEFT ? yl : yrr;
            drawDataSet(canvas, s, xr, yr);
            if (shown < maxVisibleValueCount) {
                drawValues(canvas, s, xr, yr);
            }
        }
        paint.setTextSize(textSize);
        canvas.restore();
        drawLegend(canvas, textSize);
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
        }
    }

    private void drawAxes(Canvas canvas, float[] xr, float[] yl, float[] yrr, float textSize) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        if (xAxis.isEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            // The labels are always five evenly spaced values of the shown range, whole or with
            // one decimal, whereas MPAndroidChart picks its own label count and rounded steps.
            for (int i = 0; i <= 4; i++) {
                float v = xr[0] + (xr[1] - xr[0]) * i / 4;
                float x = content.left + content.width() * i / 4;
                paint.setTextAlign(xAxis.isAvoidFirstLastClippingEnabled() && i == 0 ? Paint.Align.LEFT
                        : xAxis.isAvoidFirstLastClippingEnabled() && i == 4 ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(label(v), x, content.bottom + textSize * 1.2f, paint);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                    paint.setColor(xAxis.getTextColor());
                }
            }
        }
        drawYAxis(canvas, axisLeft, yl, content.left - 4 * density, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, yrr, content.right + 4 * density, Paint.Align.LEFT);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] yr, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(align);
        for (int i = 0; i <= 4; i++) {
            float v = yr[0] + (yr[1] - yr[0]) * i / 4;
            float y = content.bottom - content.height() * i / 4;
            paint.setColor(axis.getTextColor());
            canvas.drawText(label(v), x, y, paint);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
    }

    private static String label(float v) {
        return Math.abs(v - Math.round(v)) < 0.05f ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }

    private void drawLegend(Canvas canvas, float textSize) {
        int[] colors = legend.getCustomColors();
        String[] labels = legend.getCustomLabels();
        List<?> sets = dataSets();
        int count = colors != null && labels != null ? Math.min(colors.length, labels.length) : sets.size();
        boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float x = right ? content.right + 44 * density : content.left;
        float y = right ? content.top + textSize : getHeight() - textSize / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < count; i++) {
            int color = colors != null && labels != null ? colors[i] : ((DataSet) sets.get(i)).getColor();
            String text = colors != null && labels != null ? labels[i] : ((DataSet) sets.get(i)).getLabel();
            paint.setColor(color);
            canvas.drawRect(x, y - textSize * 0.8f, x + textSize * 0.8f, y, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(text == null ? "" : text, x + textSize, y, paint);
            if (right) {
                y += textSize * 1.5f;
            } else {
                x += paint.measureText(text == null ? "" : text) + textSize * 2;
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && event.getPointerCount() == 1 && content.width() > 0) {
                    float[] xr = xRange();
                    float dx = (event.getX() - lastTouchX) / content.width() * (xr[1] - xr[0]);
                    // Dragging scrolls only x, and only after a visible x range is set. y never
                    // scrolls, whereas MPAndroidChart drags both ways whenever the chart is zoomed
                    // in.
                    if (!Float.isNaN(visibleXRange)) {
                        viewX = xr[0] - dx;
                        invalidate();
                    }
                    lastTouchX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Every lift of the finger selects, also at the end of a drag or a pinch, whereas
                // MPAndroidChart highlights on a tap and draws a highlight on the value. Here
                // nothing is drawn for the selection.
                select(event.getX(), event.getY());
                return true;
            default:
                return true;
        }
    }

    /** Selects the entry nearest to the touch, if it lies within the highlight distance. */
    private void select(float touchX, float touchY) {
        if (selectionListener == null) {
            return;
        }
        float[] xr = xRange();
        Entry best = null;
        int bestSet = -1;
        float bestDistance = maxHighlightDistance * density;
        List<?> sets = dataSets();
        for (int i = 0; i < sets.size(); i++) {
            DataSet s = (DataSet) sets.get(i);
            float[] yr = yRange(s.getAxisDependency());
            for (Entry e : s.getEntries()) {
                float d = (float) Math.hypot(px(e.getX(), xr) - touchX, py(e.getY(), yr) - touchY);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best != null) {
            selectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        } else {
            selectionListener.onNothingSelected();
        }
    }
}
