/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. A small
 * working chart: line and scatter charts that plot their entries on their axes, with a legend, drag,
 * pinch zoom and value selection; only the members the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData extends ChartData<IScatterDataSet> {
    public ScatterData(List<IScatterDataSet> dataSets) {
        super(dataSets);
    }

    /** Adds the entry to the set at dataSetIndex; ignored when there is no such set. */
    public void addEntry(Entry e, int dataSetIndex) {
        IScatterDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            ((DataSet) set).addEntry(e);
        }
    }

    /** The chart works out its ranges afresh each time it draws, so nothing is cached here. */
    public void notifyDataChanged() {
    }
}
