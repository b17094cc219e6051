/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition {
        BELOW_CHART_LEFT, RIGHT_OF_CHART
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private int[] colors;
    private String[] labels;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    /** Shows these colors and labels instead of those of the data sets. */
    public void setCustom(int[] colors, String[] labels) {
        this.colors = colors;
        this.labels = labels;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public int[] getCustomColors() {
        return colors;
    }

    public String[] getCustomLabels() {
        return labels;
    }
}
