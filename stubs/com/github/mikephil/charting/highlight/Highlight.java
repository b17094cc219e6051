/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.highlight;

/** Which entry was selected: its position and the index of its data set. */
public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        // The stub has no getters, so nothing can read these values back, unlike MPAndroidChart's
        // Highlight, which exposes getX, getY and getDataSetIndex.
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
