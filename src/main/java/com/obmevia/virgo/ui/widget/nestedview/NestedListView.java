/*
 * Replaces ListView's own height measurement whenever the parent does not fix the height, summing
 * the heights of the adapter's items so the list can show all its rows inside a scrolling parent.
 */
package com.obmevia.virgo.ui.widget.nestedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中的ListView<br>
 * ScrollView中的ListView无法正确得到自身的高度，这样就只能显示一行数据
 * 重新计算ListView的高度
 */
public class NestedListView extends ListView {

    /**
     * Caps how many items are inflated and measured, so at most 99 rows count toward the height.
     */
    private final static int MAXIMUM_LIST_ITEMS_VIEWABLE = 99;

    public NestedListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int h = 0;
        int measuredHeight = 0;
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        final int maxMh = MeasureSpec.getSize(heightMeasureSpec);

        // An EXACTLY spec already fixes the height, so only AT_MOST and UNSPECIFIED run the
        // item-by-item sum.
        if (mode != MeasureSpec.EXACTLY) {

            final ListAdapter adapter = getAdapter();
            if (null != adapter && !adapter.isEmpty()) {
                int index;
                for (index = 0; index < adapter.getCount()
                        && index < MAXIMUM_LIST_ITEMS_VIEWABLE; index++) {
                    // Passing null as the convert view inflates a fresh view for each item, used
                    // only for measuring.
                    View listItem = adapter.getView(index, null, this);

                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new AbsListView.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }

                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    h = h + listItem.getMeasuredHeight();
                }
                // Adds one divider height per measured item: three 40px rows with a 2px divider
                // give 120 + 6 = 126. A null or empty adapter leaves the height at 0.
                measuredHeight = h + (index * this.getDividerHeight());
            }
            // Under AT_MOST the sum is cut to the parent's limit. Under UNSPECIFIED the full sum
            // is kept.
            if (mode == MeasureSpec.AT_MOST && measuredHeight > maxMh &&
                    measuredHeight > maxMh) {
                measuredHeight = maxMh;
            }
        } else {
            measuredHeight = getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }
}
