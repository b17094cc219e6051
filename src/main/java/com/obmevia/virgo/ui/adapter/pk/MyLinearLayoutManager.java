/*
 * Linear layout manager that makes its RecyclerView wrap its items. onMeasure binds and measures
 * every position through measureItem and sums the sizes, margins included, along the orientation
 * axis. The cross-axis size comes from the first item, and an EXACTLY spec replaces the computed
 * value.
 */
package com.obmevia.virgo.ui.adapter.pk;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutManager extends LinearLayoutManager
{
    private final int[] tempSize = new int[2];
    private int defaultSize = 100;
    /**
     * Output of measureItem: index 0 is the width plus left and right margins, and index 1 is the
     * height plus top and bottom margins.
     */
    private int[] childSize = new int[2];

    public MyLinearLayoutManager(Context context)
    {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation,
                                 boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec)
    {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();
        for (int i = 0; i < count; i++)
        {
            // If the recycler throws IndexOutOfBoundsException the item is skipped, but childSize
            // still holds the previous item's size, and that size is added again.
            try
            {
                measureItem(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
            if (getOrientation() == HORIZONTAL)
            {
                // Example, horizontal with items 40, 50 and 60 px wide including margins: width
                // sums to 150, and height is the first item's height.
                width = width + childSize[0];
                if (i == 0)
                {
                    height = childSize[1];
                }
            }
            else
            {
                height = height + childSize[1];
                if (i == 0)
                {
                    width = childSize[0];
                }
            }
        }
        switch (widthMode)
        {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.UNSPECIFIED:
            case View.MeasureSpec.AT_MOST:
        }

        switch (heightMode)
        {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.UNSPECIFIED:
            case View.MeasureSpec.AT_MOST:

        }

        setMeasuredDimension(widthSpec, height);
    }

    /**
     * Measures the real view at position i. The incoming width spec is used unchanged, and the
     * height spec is built from heightSpec, the vertical padding and the child's layout height;
     * item decorations are not counted. The view goes back to the recycler so later layout can
     * reuse it.
     */
    private void measureItem(RecyclerView.Recycler recycler, int i, int widthSpec,
                             int heightSpec, int[] childSize)
    {
        View scrap = recycler.getViewForPosition(i);
        if (scrap != null)
        {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) scrap.getLayoutParams();
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop()
                    + getPaddingBottom(), p.height);
            scrap.measure(widthSpec,
                    childHeightSpec);

            childSize[0] = scrap.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            childSize[1] = scrap.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            recycler.recycleView(scrap);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {

        super.onLayoutChildren(recycler, state);
    }

}
