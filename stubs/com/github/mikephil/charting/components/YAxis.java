/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private Float max;
    private Float min;
    private boolean startAtZero = true;

    public void setAxisMaxValue(float max) {
        this.max = max;
    }

    public void setAxisMinValue(float min) {
        this.min = min;
    }

    /** When true the axis always reaches down (or up) to 0. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** The axis range for data from dataMin to dataMax: fixed ends win, then startAtZero. */
    public float[] range(float dataMin, float dataMax) {
        float lo = min != null ? min : (startAtZero ? Math.min(0, dataMin) : dataMin);
        float hi = max != null ? max : (startAtZero ? Math.max(0, dataMax) : dataMax);
        if (hi <= lo) {
            hi = lo + 1;
        }
        return new float[]{lo, hi};
    }
}
