package com.obmevia.virgo.ui.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * RecyclerViewPager that loops: the adapter is shown as an endless row in which position p holds
 * item p % count, and the pager starts in the middle of that row so it can be paged both ways.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /** Shows the adapter looped, starting at its item initialPosition. */
    public void setAdapter(Adapter adapter, int initialPosition) {
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (adapter != null) {
            scrollToPosition(getMiddlePosition(adapter.getItemCount()) + initialPosition);
        }
    }

    /** Position in the real adapter of the current page. */
    public int getActualCurrentPosition() {
        int count = getActualItemCount();
        if (count <= 0) {
            return 0;
        }
        // getCurrentPosition() is -1 while no page is laid out.
        return Math.max(0, getCurrentPosition()) % count;
    }

    private int getActualItemCount() {
        Adapter adapter = getAdapter();
        if (adapter instanceof LoopAdapter) {
            return ((LoopAdapter) adapter).getActualItemCount();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** A position near Integer.MAX_VALUE / 2 that holds the real item 0. */
    private static int getMiddlePosition(int count) {
        if (count <= 0) {
            return 0;
        }
        int middle = Integer.MAX_VALUE / 2;
        return middle - middle % count;
    }

    private static class LoopAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> mAdapter;
        /**
         * A real item p is shown at every loop position that is p modulo the count, so a change
         * the real adapter notifies at its own positions redraws the loop as a whole.
         */
        private final RecyclerView.AdapterDataObserver mActualObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        int getActualItemCount() {
            return mAdapter.getItemCount();
        }

        private int actualPosition(int position) {
            int count = mAdapter.getItemCount();
            return count == 0 ? 0 : position % count;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mAdapter.onBindViewHolder(holder, actualPosition(position));
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(actualPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(actualPosition(position));
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            mAdapter.registerAdapterDataObserver(mActualObserver);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            mAdapter.unregisterAdapterDataObserver(mActualObserver);
        }
    }
}
