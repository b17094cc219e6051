/*
 * A LinearLayoutManager that keeps the recycler handed to each layout pass so measureTotalSize can
 * later measure every adapter item through it. measureChild fetches, measures and recycles each
 * item, writing its width and height plus margins into the shared measuredSize array.
 * measureTotalSize only measures after at least one layout pass has stored the recycler.
 */
package com.obmevia.virgo.ui.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

	private int[] measuredSize = new int[2];
	private RecyclerView.Recycler recycler;

	public WrapContentLinearLayoutManager(Context context, int orientation,
										  boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
	
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// An IndexOutOfBoundsException thrown during layout is logged and swallowed, so that
		// layout pass simply ends without propagating it.
		try {
			this.recycler = recycler;
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			Log.e("probe", "ERROR = " + e.getMessage());
		}
	}

	private int totalSize = 0;

	/**
	 * Vertical lists sum every item's height including margins, so items of 40, 50 and 60 give
	 * 150; horizontal lists take just the first item's height. The result is cached in the field,
	 * and without a recycler the last cached value (0 at first) is returned.
	 */
	public int measureTotalSize() {
		if (recycler != null) {
			int totalSize = 0;
			for (int i = 0; i < getItemCount(); i++) {
				measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
				if (getOrientation() == RecyclerView.HORIZONTAL) {
					if (i == 0) {
						totalSize = measuredSize[1];
					}
				} else {
					totalSize += measuredSize[1];
				}
			}
			this.totalSize = totalSize;
		}
		return totalSize;
	}

	/**
	 * Any exception while fetching or measuring leaves measuredDimension untouched, so the caller
	 * reuses the previous item's size for that position.
	 */
	private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
		try {
			View view = recycler.getViewForPosition(position);
			//check if position is still valid
			if (view != null) {
				RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
						getPaddingLeft() + getPaddingRight(), p.width);
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
						getPaddingTop() + getPaddingBottom(), p.height);
				view.measure(childWidthSpec, childHeightSpec);

				measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
				measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
				recycler.recycleView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
