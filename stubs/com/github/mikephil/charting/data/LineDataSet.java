/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {
    int circleColor = 0xFF8CEAFF;
    float lineWidth = 1f;
    float circleSize = 4f;
    float[] dash;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** Radius of the dot at each entry, in dp. */
    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** Draws the line dashed: lineLength drawn, spaceLength left out, starting at phase (dp). */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public float[] getDash() {
        return dash;
    }
}
