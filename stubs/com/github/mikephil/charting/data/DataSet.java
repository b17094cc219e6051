/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries drawn in one color against the left or the right axis. */
public abstract class DataSet {
    final List<Entry> entries;
    final String label;
    int color = 0xFF8CEAFF;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    boolean drawValues = true;
    float valueTextSize = 9f;

    DataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void addEntry(Entry e) {
        entries.add(e);
    }

    public void clear() {
        entries.clear();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    /** For the chart that draws it. */
    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** In dp. */
    public float getValueTextSize() {
        return valueTextSize;
    }
}
