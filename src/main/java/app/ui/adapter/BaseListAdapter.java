/*
 * Copies the given collection and registers itself as the scroll listener of the view passed in.
 * getView inflates a new cell, or reuses a recycled one and takes its holder from the view tag,
 * then calls bindView with immediate set to !scrolling. When a fling ends, the whole list is
 * refreshed so that visible cells are bound again with immediate true.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ListView/GridView adapter over a collection: every cell is inflated from one layout and filled
 * by {@link #bindView}. The immediate flag is false while the list is flung, so subclasses can put
 * off slow work such as image loading.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
    private final List<T> data;
    private final int itemLayoutId;
    private boolean scrolling;

    public BaseListAdapter(AbsListView view, Collection<T> data, int itemLayoutId) {
        // The collection is copied, so later changes to the caller's collection do not change the
        // count; a null collection gives an empty list.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        this.itemLayoutId = itemLayoutId;
        // This replaces any scroll listener that was already set on the view.
        view.setOnScrollListener(this);
    }

    public abstract void bindView(ListViewHolder holder, T item, boolean immediate);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            holder = new ListViewHolder(convertView);
        } else {
            // A recycled cell's holder is read back from its tag; it is not created again.
            holder = (ListViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position), !scrolling);
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling counts as scrolling, so rows bound during a finger-driven scroll still get
        // immediate true.
        scrolling = scrollState == SCROLL_STATE_FLING;
        if (!scrolling) {
            // When the fling ends, visible cells are bound again with immediate true, so the work
            // that was put off is done then.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
