/*
 * Grid layout manager that sizes its RecyclerView to fit its content. onMeasure goes through every
 * adapter position and gets a decorated cell size from measureItem. It adds one cell extent per
 * started row or column along the orientation axis, and takes the cross-axis size from the first
 * item. An EXACTLY spec on either axis overrides the computed value, and the result is saved
 * through the setters before setMeasuredDimension.
 */
package com.obmevia.virgo.ui.adapter.pk;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyGridLayoutManager extends GridLayoutManager
{
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Scratch output of measureItem, with index 0 as width and index 1 as height; it keeps its old
     * values when measuring throws.
     */
    private int[] childSize = new int[2];

    public MyGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation,
                               boolean reverseLayout)
    {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setMeasuredWidth(int measuredWidth)
    {
        this.measuredWidth = measuredWidth;
    }

    public void setMeasuredHeight(int measuredHeight)
    {
        this.measuredHeight = measuredHeight;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec)
    {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++)
        {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            if (getOrientation() == HORIZONTAL)
            {
                // Only every span-th item opens a new line. For example, 7 items with span 3 add a
                // cell extent at i = 0, 3 and 6, which is three extents in total.
                if (i % span == 0)
                {
                    width = width + childSize[0];
                }
                if (i == 0)
                {
                    height = childSize[1];
                }
            }
            else
            {
                if (i % span == 0)
                {
                    height = height + childSize[1];
                }
                if (i == 0)
                {
                    width = childSize[0];
                }
            }
        }
        // EXACTLY replaces the computed size. Falling through to the empty cases does nothing, so
        // AT_MOST and UNSPECIFIED keep the wrap size.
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
        this.setMeasuredHeight(height);
        this.setMeasuredWidth(width);
        setMeasuredDimension(width, height);
    }

    /**
     * Fills childSize from the view at adapter position 0 whatever i is, so every cell is sized
     * like the first item, and the spec arguments are not applied. The view is recycled after
     * measuring so layout can reuse it.
     */
    private void measureItem(RecyclerView.Recycler recycler, int i,
                             int widthSpec, int heightSpec, int[] childSize)
    {

        if (i < getItemCount())
        {
            try
            {
                //若是crash则try catch一下 measureChild
                View scrap = recycler.getViewForPosition(0);//暴力操作
                if (scrap != null)
                {
                    measureChild(scrap, 0, 0);
                    childSize[0] = getDecoratedMeasuredWidth(scrap);
                    childSize[1] = getDecoratedMeasuredHeight(scrap);
                    recycler.recycleView(scrap);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
