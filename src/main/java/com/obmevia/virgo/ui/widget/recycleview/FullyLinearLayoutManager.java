/*
 * Extends LinearLayoutManager so that, when measured with an unbounded height, it lays out far
 * beyond the visible area. RecyclerView's auto-measure then sizes the list to all of its rows.
 */
package com.obmevia.virgo.ui.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical linear layout manager for a RecyclerView nested in a scroll view: the list is measured
 * with all of its items, so the outer view scrolls it as one block: under an unbounded (scroll view)
 * height spec every item is laid out, and auto-measure sizes the RecyclerView to their sum.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Under an unbounded height the extra space is so large that every item is laid out; under
        // bounded specs the normal LinearLayoutManager amount is used.
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : super.getExtraLayoutSpace(state);
    }
}
