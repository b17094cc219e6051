/*
 * Shows a paged list of social feeds with pull-to-refresh, loading more when the user scrolls to
 * the bottom. Loads are sent through the presenter, which calls back into the FeedListView methods
 * here to merge results into the shared `feeds` list, toggle the refresh spinner and report
 * errors. `feeds` is the same list object handed to the adapter, so every change to it is followed
 * by `notifyDataSetChanged`. On recreation the list is restored from the saved state instead of
 * being fetched again. The presenter must exist before the first refresh, so `onCreateView`
 * creates it before calling `startRefresh`.
 */
package com.obmevia.virgo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.event.FeedUpdateEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.social.SharePostActivity;
import com.obmevia.virgo.ui.widget.LoadErrorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.adapter.DividerDecoration;
import app.ui.adapter.FeedListAction;
import app.ui.adapter.FeedListAdapter;
import app.ui.adapter.FeedListPresenter;
import app.ui.adapter.FeedListView;
import app.ui.adapter.JsonUtils;

public class RecentFeedFragment extends Fragment implements FeedListView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView feedList;
    private FeedListAdapter feedAdapter;
    private LinearLayoutManager layoutManager;
    private View emptyView,addButton;
    private ImageView emptyIcon,addIcon;
    private TextView emptyTip,addText;
    private LoadErrorView errorView;

    /**
     * Bundle key under which the wrapped feed list is saved and restored.
     */
    private String listStateKey = "feed_list";
    /**
     * Backing list shared with the adapter, which is built from this same instance; replace its
     * contents, never the reference.
     */
    private ArrayList<Feed> feeds = new ArrayList<>();

    /**
     * Adapter position of the last visible row, kept current by `onScrolled` and read when
     * scrolling stops to decide whether to load more.
     */
    private int lastVisiblePosition = 0;
    /**
     * Cleared by `onNoMore` for tab 1 and set again on each pull-to-refresh; while false, reaching
     * the bottom triggers no load.
     */
    private boolean hasMore = true;

    private FeedListAction presenter;

    public static RecentFeedFragment newInstance(){
        return new RecentFeedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, binds views, then creates the presenter. It must come before
     * `startRefresh`, which calls it through the refresh listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent_feed, container, false);
        initViews(v);
        this.presenter = new FeedListPresenter(getContext(), this);
        // With saved state the feeds are restored from the bundle and no network load is made; on
        // a first creation a refresh starts.
        if (savedInstanceState !=null){
            ArrayList<Feed> restored = JsonUtils.unwrap(savedInstanceState.getParcelable(listStateKey));
            feeds.clear();
            feeds.addAll(restored);
            feedAdapter.notifyDataSetChanged();
        } else {
            startRefresh();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the whole current feed list so `onCreateView` can restore it without a reload.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(listStateKey, JsonUtils.wrap(feeds));
    }

    /**
     * Shows the spinner and starts a full reload. `setRefreshing(true)` is posted so it runs from
     * the view's message queue, while the load request is sent right away through the same
     * listener that a pull gesture uses.
     */
    public void startRefresh(){
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    /**
     * Removes every feed with the given id, not just the first, through the iterator so the list
     * is not changed under a for-each loop; then refreshes the adapter once.
     */
    public void removeFeed(long feedId) {
        Iterator<Feed> iterator = feeds.iterator();
        while (iterator.hasNext()) {
            Feed f = iterator.next();
            if (f.getFeedId() == feedId) {
                iterator.remove();
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Copies like state, like count and comment count from the event onto each matching feed; the
     * adapter is notified once per match, and not at all if no feed has that id.
     */
    public void updateFeed(FeedUpdateEvent event){
        long feedId = event.feedId;
        for (Feed f: feeds){
            if (f.getFeedId() == feedId){
                f.setIslike(event.isLiked);
                f.setLikeNum(event.praiseNum);
                f.setCommentNum(event.commentNum);
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds the refresh layout, list, empty view and error view, and wires their listeners. The
     * refresh listener is a field initialised when the fragment is constructed, so it already
     * exists when it is registered here.
     */
    private void initViews(View v) {
        // header refresh
        refreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.default_red_color);
        refreshLayout.setOnRefreshListener(refreshListener);

        // recycler view
        feedList = v.findViewById(R.id.feed_list);
        feedAdapter = new FeedListAdapter(getActivity(), feeds);
        layoutManager = new LinearLayoutManager(getActivity());
        feedList.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(getActivity(), 1, R.drawable.feed_list_divider);
        feedList.addItemDecoration(divider);
        feedList.setAdapter(feedAdapter);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, the last visible row is the
                // adapter's last item and no refresh is running. Example: with 20 items and row 19
                // visible, 19 + 1 == 20, so a load starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == feedAdapter.getItemCount()
                        && !refreshLayout.isRefreshing()){
                    if (hasMore){
                        long startFeedId;
                        // The request starts after the id of the last loaded feed; with an empty
                        // list it sends 0, the same start id a full refresh uses.
                        if (feeds.size() != 0){
                            startFeedId = feeds.get(feeds.size()-1).getFeedId();
                        } else {
                            startFeedId = 0;
                        }
                        presenter.loadFeedList(1, 0, startFeedId, 0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so the idle check above sees the final position.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // empty view
        emptyView = v.findViewById(R.id.empty);
        emptyIcon = v.findViewById(R.id.icon_view);
        emptyTip = v.findViewById(R.id.tip);
        addButton = v.findViewById(R.id.add_btn);
        addIcon = v.findViewById(R.id.icon);
        addText = v.findViewById(R.id.text);
        errorView = v.findViewById(R.id.err_view);

        emptyIcon.setImageResource(R.mipmap.messages_img);
        emptyTip.setText(R.string.moment_is_empty);
        addIcon.setImageResource(R.mipmap.ic_create_white_18dp);
        addText.setText(R.string.post_moment);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SharePostActivity.class));
            }
        });
    }

    /**
     * Pull-to-refresh handler, also invoked by `startRefresh`; it re-enables paging and asks for
     * tab 1 from start id 0.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            hasMore = true;
            presenter.loadFeedList(1, 0, 0, 0);
        }
    };

    /**
     * Merges a page into the list. A true `hasMore` argument appends the page, a false one
     * replaces the whole list with it; a null or empty page leaves the list untouched. The empty
     * view is then shown only if the adapter has no items.
     */
    @Override
    public void onGetFeedListSuccess(int tab, List<Feed> feedList, boolean hasMore) {
        errorView.setVisibility(View.GONE);
        if (feedList != null && !feedList.isEmpty()){
            if(hasMore){
                this.feeds.addAll(feedList);
            } else {
                this.feeds.clear();
                this.feeds.addAll(0, feedList);
            }
            feedAdapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(feedAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only tab 1, the tab every load here requests, turns paging off.
     */
    @Override
    public void onNoMore(int tab) {
        if (tab == 1){
            this.hasMore = false;
        }
    }

    /**
     * The null check covers calls that arrive before `initViews` has bound the refresh layout.
     */
    @Override
    public void showProgressDialog() {
        if (refreshLayout != null){
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (refreshLayout != null){
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds a retry action that, for a feed list request, re-sends `loadFeedList` with args
     * unpacked in order as Integer, Long, Long, Long; for any other request code the retry does
     * nothing.
     */
    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode){
                    case GET_FEED_LIST:
                        presenter.loadFeedList((Integer) args[0], (Long) args[1], (Long) args[2], (Long) args[3]);
                        break;
                    default:
                        break;
                }
            }
        };
        // With no items the full error view takes the retry click; otherwise the current list
        // stays visible and a Snackbar offers the retry.
        if (feedAdapter.getItemCount() == 0){
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(listener);
        } else {
            Snackbar.make(refreshLayout, errCode.Msg(), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), listener)
                    .show();
        }
    }
}
