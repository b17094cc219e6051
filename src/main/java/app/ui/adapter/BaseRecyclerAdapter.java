/*
 * Base adapter that maps adapter positions to an optional header row at position 0, the data rows,
 * and an optional footer row after the data. onCreateViewHolder builds the footer itself and
 * passes every other view type down the create hook chain; onBindViewHolder binds the footer,
 * skips the header and passes data rows down the bind hook chain. None of the data or flag setters
 * call notify methods, except setHasMoreHistory and refresh. getInsertPosition then tells the
 * caller where the last add began. The loading flag drives both the footer's look and canLoadMore.
 */
package app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters. It keeps the data list, an optional header row at position 0 and an
 * optional load-more footer row after the data, and hands each data row to the item hooks of the
 * subclass.
 * <p>
 * The data list is one list reachable as {@link #items}, {@link #dataList} and {@link #data}.
 * Subclasses implement one pair of item hooks: onCreateItem/onBindItem,
 * createItemViewHolder/bindItemViewHolder or onCreateItemViewHolder/onBindItemViewHolder. The
 * bind hooks receive the adapter position; {@link #getDataPosition(int)} turns it into a data
 * index.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Both values sit at the bottom of the int range, so they do not clash with the subclass's own
     * view types; data rows use 0 by default.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;

    protected final List<T> items = new ArrayList<>();
    /**
     * dataList and data are final references to the same list as items, so a change made through
     * any of the three names shows in all of them.
     */
    protected final List<T> dataList = items;
    protected final List<T> data = items;

    /** A header row sits at adapter position 0. */
    protected boolean hasHeader;
    /** The footer row exists at all. */
    protected boolean footerEnabled;
    /** The footer row is shown (when enabled). */
    protected boolean footerVisible = true;
    /**
     * Starts true, so canLoadMore allows the first request until setLoadingFinished(false) or
     * setCanLoadMore(false) turns it off.
     */
    protected boolean loadMoreEnabled = true;
    /** One loading state, kept under each name the subclasses read. */
    protected boolean loading;
    /**
     * isLoading and loadingMore are only written by setLoading, which keeps them equal to loading.
     */
    protected boolean isLoading;
    protected boolean loadingMore;
    protected boolean hasMore;
    protected boolean errorState;
    /**
     * Set by setData and by setLoadState; clear does not reset it.
     */
    protected boolean pageLoaded;
    protected boolean selectable = true;
    protected boolean showAvatar;
    /**
     * Adapter position, header included, of the first row added by the most recent add call.
     */
    private int insertPosition;

    // ---- item hooks (a subclass implements one pair) ----

    public VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Default chain onCreateItemViewHolder → createItemViewHolder → onCreateItem; the chain
        // stops at whichever of these a subclass overrides, and if it overrides none, onCreateItem
        // throws.
        return createItemViewHolder(parent, viewType);
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateItem(parent, viewType);
    }

    public VH onCreateItem(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " creates no item rows");
    }

    /**
     * The position passed down is the adapter position; subclasses call getDataPosition to turn it
     * into a data index.
     */
    public void onBindItemViewHolder(VH holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(VH holder, int position) {
        onBindItem(holder, position);
    }

    /**
     * Left empty, so a subclass that overrides no bind hook gets rows that are never filled, with
     * no error.
     */
    public void onBindItem(VH holder, int position) {
    }

    // ---- RecyclerView.Adapter ----

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the footer is built here. The header type TYPE_HEADER also goes to
        // onCreateItemViewHolder, so a subclass that turns the header on must create a view for
        // that type.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getFooterLayoutId(), parent, false);
            // VH is erased at run time, so this cast does not fail here; the footer holder is then
            // only bound by bindFooter.
            return (VH) new FooterViewHolder(view);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The footer is recognized by its holder class, not by its position.
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (getItemViewType(position) != TYPE_HEADER) {
            onBindItemViewHolder(holder, position);
        }
    }

    /** Spinner and loading text while loading, otherwise the footer text. */
    protected void bindFooter(FooterViewHolder holder) {
        // The footer's look depends only on loading; the spinner is restarted on every bind while
        // loading is true.
        if (loading) {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.startProgress();
            holder.messageView.setText(getLoadingText());
        } else {
            holder.progressView.stopProgress();
            holder.progressView.setVisibility(View.GONE);
            holder.messageView.setText(getFooterText());
        }
    }

    @Override
    public int getItemCount() {
        // Example: with a header, 10 items and the footer shown, the count is 1 + 10 + 1 = 12, and
        // the footer sits at position 11.
        return (hasHeader ? 1 : 0) + getDataCount() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        // The footer row follows the data; an adapter that counts only its data shows no footer.
        if (isFooterShown() && position == (hasHeader ? 1 : 0) + getDataCount()) {
            return TYPE_FOOTER;
        }
        // Every data row uses type 0 unless a subclass overrides this method.
        return 0;
    }

    protected boolean isFooterShown() {
        // Both flags must be true. footerVisible starts true, so setFooterEnabled(true) alone is
        // enough to show the footer.
        return footerEnabled && footerVisible;
    }

    // ---- data ----

    public T getItem(int index) {
        // The index is a data index, not an adapter position; an index out of range returns null
        // instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public T getDataItem(int index) {
        return getItem(index);
    }

    public T getUser(int index) {
        return getItem(index);
    }

    public int getDataCount() {
        return items.size();
    }

    public int getCount() {
        return getDataCount();
    }

    public int getUserCount() {
        return getDataCount();
    }

    /** Adapter position to data index. */
    public int getDataPosition(int position) {
        // With a header, adapter position 1 becomes data index 0, and position 0 becomes −1, for
        // which getItem returns null.
        return hasHeader ? position - 1 : position;
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    /** Replaces the data. */
    public void setData(List<T> list) {
        // The list is cleared first, so the following addItems sets insertPosition to just the
        // header offset. Nothing is notified; the caller must refresh the view.
        items.clear();
        pageLoaded = true;
        addItems(list);
    }

    public void setItems(List<T> list) {
        setData(list);
    }

    public void setDataList(List<T> list) {
        setData(list);
    }

    public void initData(List<T> list) {
        setData(list);
    }

    public void setUsers(List<T> list) {
        setData(list);
    }

    public void setProducts(List<T> list) {
        setData(list);
    }

    public void setKolList(List<T> list) {
        setData(list);
    }

    /** Appends to the data. */
    public void addItems(List<T> list) {
        // The position is taken before the append. Example: with a header and 10 items it is 11,
        // and 5 new items take positions 11..15. A null list still updates the position but adds
        // nothing.
        insertPosition = (hasHeader ? 1 : 0) + items.size();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void addData(List<T> list) {
        addItems(list);
    }

    public void appendData(List<T> list) {
        addItems(list);
    }

    public void addAll(List<T> list) {
        addItems(list);
    }

    public void addUsers(List<T> list) {
        addItems(list);
    }

    public void addScores(List<T> list) {
        addItems(list);
    }

    public void addComments(List<T> list) {
        addItems(list);
    }

    public void addMessages(List<T> list) {
        addItems(list);
    }

    /** Puts older items in front of the data. */
    public void addToTop(List<T> list) {
        // The new rows start right after the header, or at 0 without one.
        insertPosition = hasHeader ? 1 : 0;
        if (list != null) {
            // The given list keeps its order and goes ahead of all existing items.
            items.addAll(0, list);
        }
    }

    public void addHistoryMessages(List<T> list) {
        addToTop(list);
    }

    @SuppressWarnings("unchecked")
    public void addItem(Object item) {
        // Taken before the add, so it is the adapter position of the new last row.
        insertPosition = (hasHeader ? 1 : 0) + items.size();
        items.add((T) item);
    }

    /** Puts one new item in front of the data (e.g. a search hit, the newest comment). */
    private void insertAtTop(T item) {
        insertPosition = hasHeader ? 1 : 0;
        // The new item becomes data index 0 and every existing item moves down by one.
        items.add(0, item);
    }

    public void addUser(T item) {
        insertAtTop(item);
    }

    public void addComment(T item) {
        insertAtTop(item);
    }

    /** Adapter position of the first row added by the last add. */
    public int getInsertPosition() {
        return insertPosition;
    }

    public void removeAt(int index) {
        // An index out of range is ignored silently; no notify call is made in either case.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    /** Same as {@link #removeAt(int)}; a long index so subclasses may keep a removeItem(int) of their own. */
    public void removeItem(long index) {
        // The cast keeps only the low 32 bits, so only values within int range can address an
        // item.
        removeAt((int) index);
    }

    public void clear() {
        // Clears only the items; insertPosition, pageLoaded and the load flags stay as they were,
        // and nothing is notified.
        items.clear();
    }

    public void clearData() {
        clear();
    }

    public void clearUsers() {
        clear();
    }

    // ---- header, footer and load state ----

    public boolean hasHeader() {
        return hasHeader;
    }

    public void setHeaderEnabled(boolean enabled) {
        // Sets only the flag; the row count changes right away, so the caller must notify the
        // view.
        hasHeader = enabled;
    }

    public void setHeaderVisible(boolean visible) {
        setHeaderEnabled(visible);
    }

    public void setShowHeader(boolean show) {
        setHeaderEnabled(show);
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    public void setShowFooter(boolean show) {
        setFooterEnabled(show);
    }

    public void setProgressVisible(boolean visible) {
        setFooterVisible(visible);
    }

    /** Header and footer rows on or off. */
    public void setDisplayOptions(boolean showHeader, boolean showFooter) {
        setHeaderEnabled(showHeader);
        setFooterEnabled(showFooter);
    }

    public void setFlags(boolean showHeader, boolean showFooter) {
        setDisplayOptions(showHeader, showFooter);
    }

    /** Loading flag and footer visibility. */
    public void setFooterState(boolean loading, boolean footerVisible) {
        setLoading(loading);
        setFooterVisible(footerVisible);
    }

    public void setLoadMoreState(boolean loading, boolean footerVisible) {
        setFooterState(loading, footerVisible);
    }

    /** Loading flag and whether a page has been loaded. */
    public void setLoadState(boolean loading, boolean pageLoaded) {
        setLoading(loading);
        this.pageLoaded = pageLoaded;
    }

    public void setLoading(boolean loading) {
        // All three loading names are written together, so they can never disagree.
        this.loading = loading;
        this.isLoading = loading;
        this.loadingMore = loading;
    }

    public void setLoadingMore(boolean loadingMore) {
        setLoading(loadingMore);
    }

    /** Ends the loading; more pages are requested only when moreAvailable. */
    public void setLoadingFinished(boolean moreAvailable) {
        // The footer only shows the new state after the next bind.
        setLoading(false);
        setLoadMoreEnabled(moreAvailable);
    }

    /** 1 while loading, otherwise 0. */
    public int getLoadState() {
        return loading ? 1 : 0;
    }

    public void clearLoadState() {
        setLoading(false);
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /** True while the history header row is shown, so adapter positions are one past data indexes. */
    public boolean isFirstPageLoaded() {
        return hasHeader;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        setLoadMoreEnabled(canLoadMore);
    }

    public boolean canLoadMore() {
        // False while loading, so a scroll listener that checks it does not start a second request
        // while one is running.
        return loadMoreEnabled && !loading;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Older history exists; its header row shows at the top while it does. */
    public void setHasMoreHistory(boolean hasMore) {
        setHasMore(hasMore);
        // The header is toggled only when the value changes. Adding or removing that row moves
        // every data row by one position, hence the full refresh.
        if (hasHeader != hasMore) {
            setHeaderEnabled(hasMore);
            notifyDataSetChanged();
        }
    }

    public void setErrorState(boolean error) {
        errorState = error;
    }

    /** Clears the data when asked and sets whether more pages may be loaded. */
    public void refresh(boolean clearData, boolean loadMoreEnabled) {
        // Unlike clear and the setters, this method notifies the view itself.
        if (clearData) {
            clear();
        }
        setLoadMoreEnabled(loadMoreEnabled);
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    // ---- footer layout and texts ----

    public int getFooterLayoutId() {
        return R.layout.rv_header_progress;
    }

    public int getFooterLayout() {
        return getFooterLayoutId();
    }

    /** String resource the footer shows when not loading. */
    public int getFooterText() {
        // An error takes precedence and shows the reload prompt; otherwise the footer shows
        // getNoMoreText, whatever hasMore is.
        return errorState ? R.string.click_here_reload : getNoMoreText();
    }

    public int getLoadingText() {
        return R.string.loading;
    }

    public int getLoadMoreText() {
        // Chooses the text by hasMore. bindFooter does not call this method.
        return hasMore ? R.string.load_more : R.string.no_more;
    }

    public int getIdleText() {
        return getLoadMoreText();
    }

    public int getNoMoreText() {
        return R.string.no_more;
    }

    /**
     * Footer row: a spinner and a text line, the text reachable as messageView and tipText.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public final ProgressIndicator progressView;
        public final TextView messageView;
        public final TextView tipText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // The footer layout must contain a ProgressBar with id progress and a TextView with id
            // tv_content.
            progressView = new ProgressIndicator((ProgressBar) itemView.findViewById(R.id.progress));
            messageView = (TextView) itemView.findViewById(R.id.tv_content);
            // tipText and messageView are the same TextView.
            tipText = messageView;
        }
    }

    /** Starts and stops the footer spinner. */
    public static class ProgressIndicator {
        private final ProgressBar bar;

        public ProgressIndicator(ProgressBar bar) {
            this.bar = bar;
        }

        public void setVisibility(int visibility) {
            bar.setVisibility(visibility);
        }

        public void startProgress() {
            bar.setIndeterminate(true);
        }

        public void stopProgress() {
            // This only leaves indeterminate mode; bindFooter hides the bar as well.
            bar.setIndeterminate(false);
        }
    }
}
