/*
 * Starts a load when scrolling stops with the first row fully visible. A latch keyed to the list
 * length makes each length ask only once.
 */
package app.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Loads earlier rows (e.g. older chat history) when the list comes to rest at its top. The load is
 * implemented as onLoadMore() or as loadMore(); onLoadMore() runs loadMore() unless overridden.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    /**
     * List length at the last load request; -1 means no request since the last reset.
     */
    private int requestedAtCount = -1;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void onLoadMore() {
        loadMore();
    }

    public void loadMore() {
    }

    /**
     * True once per list length: after it answered true it stays false until rows were added (or
     * the list was reset), so one pull to the top asks for one page.
     */
    public boolean canLoadMore() {
        int total = layoutManager.getItemCount();
        // A shorter list than before means it was reset, so the latch is cleared. Example: latch
        // 40, list cleared to 0, latch becomes -1, and the empty list still answers false below.
        if (total < requestedAtCount) {
            requestedAtCount = -1;
        }
        // Example: with 30 rows the first call sets the latch to 30 and answers true. Later calls
        // answer false until rows are added; at 50 rows the next call answers true again.
        if (total == 0 || total == requestedAtCount) {
            return false;
        }
        requestedAtCount = total;
        return true;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // canLoadMore is checked last because it moves the latch; checked first, it would use up
        // the latch on stops that are not at the top.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && canLoadMore()) {
            onLoadMore();
        }
    }
}
