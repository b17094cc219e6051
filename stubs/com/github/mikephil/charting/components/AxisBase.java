/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    int textColor = 0xFF000000;
    boolean drawGridLines = true;
    boolean enabled = true;

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
