/*
 * Shows a pull-to-refresh, paged list of feed entries for the current user. A presenter does the
 * loading and reports back through the FeedListView callbacks. A refresh asks for the first page
 * with a cursor of 0. Scrolling to the end asks for the next page, using the id of the last loaded
 * feed as the cursor. Each result either replaces or extends the shared feeds list that the
 * adapter draws. The list is saved to the instance-state bundle and restored from it instead of
 * being fetched again. Failures show a full error view when the list is empty, or a snackbar
 * otherwise; both can retry the request.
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
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.model.event.FeedUpdateEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.social.SharePostActivity;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.adapter.DividerDecoration;
import app.ui.adapter.FeedListAction;
import app.ui.adapter.FeedListAdapter;
import app.ui.adapter.FeedListPresenter;
import app.ui.adapter.FeedListView;
import app.ui.adapter.JsonUtils;

public class FollowingFeedFragment extends Fragment implements FeedListView{

    /**
     * Bundle key under which onSaveInstanceState stores the list and onCreateView reads it back.
     */
    private String feedListStateKey = "feed_list";
    private RecyclerView feedList;
    private FeedListAdapter feedAdapter;
    /**
     * The adapter is built on this same list instance, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private ArrayList<Feed> feeds = new ArrayList<>(0);
    private SwipeRefreshLayout refreshLayout;
    private FeedListAction presenter;
    /**
     * Set on every scroll from the layout manager and read when scrolling stops, to tell whether
     * the last item is showing.
     */
    private int lastVisiblePosition = 0;
    /**
     * Gates next-page loading; cleared by onNoMore for feed type 4 and set back to true on each
     * refresh.
     */
    private boolean hasMore = true;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyTip;
    private View addButton;
    private ImageView addIcon;
    private TextView addText;
    private LoadErrorView errorView;

    public FollowingFeedFragment() {
    }

    public static FollowingFeedFragment newInstance() {
        FollowingFeedFragment fragment = new FollowingFeedFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following_feed, container, false);
        initViews(view);
        // Created after initViews because the adapter and refresh layout must exist, and before
        // refresh() because refreshListener calls the presenter.
        presenter = new FeedListPresenter(getContext(), this);
        // On restore, the saved list replaces the contents and no request is sent; on a fresh
        // start a full refresh runs.
        if (savedInstanceState != null) {
            feeds.clear();
            feeds.addAll((ArrayList<Feed>) JsonUtils.fromParcelable(savedInstanceState.getParcelable(feedListStateKey)));
            feedAdapter.notifyDataSetChanged();
        }else{
            refresh();
        }

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(feedListStateKey, JsonUtils.toParcelable(feeds));
    }

    public void refresh(){
        // Posting the spinner call lets it run once the layout is attached; the load itself starts
        // right away.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // setRefreshing(true) does not invoke the listener, so the listener is called directly to
        // start the load.
        refreshListener.onRefresh();
    }

    public void removeFeed(long feedId){
        // Removing through the iterator avoids a ConcurrentModificationException, and every entry
        // with the id is dropped, duplicates included.
        for(Iterator<Feed> it= feeds.iterator(); it.hasNext();){
            Feed feed = it.next();
            if(feed.getFeedId()==feedId) it.remove();
        }
        feedAdapter.notifyDataSetChanged();
    }

    public void updateFeed(FeedUpdateEvent event) {
        long feedId = event.feedId;
        // Copies the like state, like count and comment count onto each entry with the matching
        // id, notifying the adapter once per match.
        for(Feed feed : feeds){
            if(feed.getFeedId() == feedId) {
                feed.setIslike(event.isLiked);
                feed.setLikeNum(event.praiseNum);
                feed.setCommentNum(event.commentNum);
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.default_red_color);
        refreshLayout.setOnRefreshListener(refreshListener);
        feedList = (RecyclerView) view.findViewById(R.id.feed_list);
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
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == feedAdapter.getItemCount() && hasMore
                        && !refreshLayout.isRefreshing()) {
                    // With 20 items, the page load fires when lastVisiblePosition is 19, scrolling
                    // is idle, hasMore is true and no refresh is running. The cursor is the last
                    // feed's id, or 0 for an empty list, which is the same as a refresh.
                    long lastFeedId = feeds.size()==0? 0 : feeds.get(feeds.size() - 1).getFeedId();
                    // Argument order (type, user id, cursor, 0) is the order that showError's
                    // retry reads back from args.
                    presenter.loadFeedList(4, UserInfoCache.getInstance().getUserId(), lastFeedId, 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        emptyView = view.findViewById(R.id.empty);
        emptyIcon = (ImageView) view.findViewById(R.id.icon_view);
        emptyTip = (TextView) view.findViewById(R.id.tip);
        addButton = view.findViewById(R.id.add_btn);
        addIcon = (ImageView) view.findViewById(R.id.icon);
        addText = (TextView) view.findViewById(R.id.text);
        errorView = (LoadErrorView) view.findViewById(R.id.err_view);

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
     * A field initializer, so it is already set when initViews registers it. It resets paging and
     * asks for the first page with cursor 0.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            hasMore = true;
            presenter.loadFeedList(4, UserInfoCache.getInstance().getUserId(), 0, 0);
        }
    };


    @Override
    public void onGetFeedListSuccess(int feedType, List<Feed> feedList, boolean more) {
        this.errorView.setVisibility(View.GONE);
        // A null or empty page leaves the list untouched. With more set, the page is appended;
        // otherwise it replaces the list and a NoFeedEvent is posted.
        if (feedList != null && !feedList.isEmpty()) {
            if(more){
                feeds.addAll(feedList);
            }else{
                feeds.clear();
                feeds.addAll(0, feedList);
                EventBus.getDefault().post(new Event.NoFeedEvent());
            }
            feedAdapter.notifyDataSetChanged();
        }
        // The placeholder shows exactly when the adapter has no items after the update.
        this.emptyView.setVisibility(feedAdapter.getItemCount()!=0 ? View.GONE: View.VISIBLE);
    }

    @Override
    public void onNoMore(int feedType) {
        // Only feed type 4, the type this fragment requests, stops paging.
        if(feedType == 4) hasMore = false;
    }

    @Override
    public void showProgressDialog() {
        // The layout exists only after onCreateView, so calls that arrive earlier are ignored.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // Replays the failed request from args, which for GET_FEED_LIST must be an int followed by
        // three longs, or the casts throw. Clicking does nothing for any other request code.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode) {
                    case GET_FEED_LIST:
                        presenter.loadFeedList((int) args[0], (long) args[1], (long) args[2], (long) args[3]);
                        break;
                }
            }
        };
        // With nothing on screen, the full error view takes the retry; otherwise the list stays
        // visible and a long snackbar offers it.
        if(feedAdapter.getItemCount()==0){
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(retryListener);
        }else{
            Snackbar.make(refreshLayout, errCode.Msg(), Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), retryListener).show();
        }
    }
}
