/*
 * Watches the scrolling of a list laid out by the given LinearLayoutManager and fires onLoadMore
 * when the last row becomes visible during a downward scroll. requestedAtCount holds the item
 * count at the last request, which blocks repeat requests until the count changes.
 */
package app.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore()} when the list is scrolled down to its last row. It asks once per
 * list length: after a call it waits until rows were added (or the list was reset) before it asks
 * again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int requestedAtCount = -1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int total = layoutManager.getItemCount();
        // A shorter list means it was reset, so the guard is cleared. If rows were requested at 40
        // and the list is then cleared to 10, the next scroll to the end asks again at 10.
        if (total < requestedAtCount) {
            requestedAtCount = -1;
        }
        // Only downward scrolls count, an empty list never asks, and the count already requested
        // is not asked for twice.
        if (dy <= 0 || total == 0 || total == requestedAtCount) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() >= total - 1) {
            requestedAtCount = total;
            onLoadMore();
        }
    }
}
