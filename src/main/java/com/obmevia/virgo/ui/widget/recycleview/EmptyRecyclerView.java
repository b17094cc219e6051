/*
 * Swaps a RecyclerView for a separate placeholder view whenever its adapter holds no items. An
 * adapter observer calls checkIfEmpty on full changes, inserts and removals. setAdapter and
 * setEmptyView also call it directly, so visibility is correct whichever of the two is set first.
 */
package com.obmevia.virgo.ui.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
	View emptyView;

	/**
	 * A single observer shared across adapters; setAdapter moves it from the old adapter to the
	 * new one so a replaced adapter stops toggling visibility.
	 */
	final AdapterDataObserver observer = new AdapterDataObserver(){

		@Override
		public void onChanged() {
			super.onChanged();
			checkIfEmpty();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			super.onItemRangeInserted(positionStart, itemCount);
			checkIfEmpty();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			super.onItemRangeRemoved(positionStart, itemCount);
			checkIfEmpty();
		}
	};

	public EmptyRecyclerView(final Context context) {
		super(context);
	}

	public EmptyRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyRecyclerView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * Shows the empty view and hides the list when the adapter has no items,
	 * and the other way round otherwise
	 */
	void checkIfEmpty() {
		// Does nothing until both an empty view and an adapter exist. The flag below is true when
		// the adapter has at least one item, so a count of 3 shows the list and hides the
		// placeholder, while a count of 0 does the reverse.
		if (emptyView != null && getAdapter() != null) {
			final boolean emptyViewVisible = getAdapter().getItemCount() > 0;
			if (emptyViewVisible) {
				emptyView.setVisibility(GONE);
				setVisibility(VISIBLE);
			} else {
				emptyView.setVisibility(VISIBLE);
				setVisibility(GONE);
			}
		}
	}

	@Override
	public void setAdapter(final Adapter adapter) {
		final Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterAdapterDataObserver(observer);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(observer);
		}
		checkIfEmpty();
	}

	public void setEmptyView(final View emptyView) {
		this.emptyView = emptyView;
		checkIfEmpty();
	}
}
