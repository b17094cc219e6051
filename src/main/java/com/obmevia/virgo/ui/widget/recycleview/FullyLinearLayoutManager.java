package com.obmevia.virgo.ui.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical linear layout manager for a RecyclerView nested in a scroll view: the list is measured
 * with all of its items, so the outer view scrolls it as one block. The support library's
 * auto-measure does the work: under an unbounded (scroll view) height spec it lays out every item
 * and sizes the RecyclerView to their sum.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
