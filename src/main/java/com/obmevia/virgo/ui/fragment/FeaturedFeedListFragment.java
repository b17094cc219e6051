/*
 * Shows featured feeds in a single-column list whose first load starts from an id given to
 * newInstance. A refresh re-enables paging and sends that starting id once, then 0, and replaces
 * the whole list with the result. Scrolling to rest on the last item requests feeds after the last
 * item's id and appends them. removeFeed and updateFeed let the host change shown feeds in place.
 * The list is saved into and restored from the instance state, and errors fill the screen or show
 * a snackbar with retry.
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

import app.ui.adapter.JsonUtils;
import app.ui.adapter.FeedListAction;
import app.ui.adapter.FeedListPresenter;
import app.ui.adapter.FeedListAdapter;
import app.ui.adapter.FeedListView;
import app.ui.adapter.DividerDecoration;

public class FeaturedFeedListFragment extends Fragment implements FeedListView {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView feedList;
    private FeedListAdapter feedAdapter;
    private LinearLayoutManager layoutManager;

    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyTip;
    private View addButton;
    private ImageView addIcon;
    private TextView addText;

    private LoadErrorView errorView;

    private FeedListAction presenter;

    private String feedListKey = "feed_list";
    private ArrayList<Feed> feeds = new ArrayList<>();
    /**
     * Updated on every scroll event and read when scrolling settles, to decide whether the bottom
     * was reached.
     */
    private int lastVisiblePosition = 0;
    /**
     * Taken from the arguments in onCreate and used by the first refresh only; the refresh
     * listener zeroes it after sending it.
     */
    private long minFeedId = 0;
    /**
     * Cleared by onNoMore and set back to true by every refresh, so a pull re-enables paging.
     */
    private boolean hasMore = true;

    public static FeaturedFeedListFragment newInstance(long minFeedId) {
        FeaturedFeedListFragment fragment = new FeaturedFeedListFragment();

        Bundle args = new Bundle();
        // Stored one above the given id, so newInstance(100) makes the first request carry 101.
        args.putLong("min_feed_id", minFeedId + 1);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. getArguments is null unless arguments were set, so the
        // fragment has to come from newInstance or this line throws. A missing key gives 0.
        minFeedId = getArguments().getLong("min_feed_id", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_feed_list, container, false);
        initViews(view);
        presenter = new FeedListPresenter(getActivity(), this);
        if (savedInstanceState != null) {
            feeds.addAll((ArrayList<Feed>) JsonUtils.unwrap(savedInstanceState.getParcelable(feedListKey)));
            feedAdapter.notifyDataSetChanged();
        } else {
            refresh();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(feedListKey, JsonUtils.wrap(feeds));
    }

    public void refresh() {
        // setRefreshing is posted to the layout's queue, so it runs after the request below has
        // been issued rather than immediately.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    //下拉刷新
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            hasMore = true;
            presenter.loadFeedList(5, 0L, minFeedId, 0L);
            minFeedId = 0;
        }
    };

    /**
     * Removes every feed with the id, duplicates included; the iterator's remove keeps the loop
     * from failing with a ConcurrentModificationException. The adapter is notified even when
     * nothing matched.
     */
    public void removeFeed(long feedId) {
        Iterator<Feed> iter = feeds.iterator();
        while (iter.hasNext()) {
            if (iter.next().getFeedId() == feedId) {
                iter.remove();
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the like state and counts from the event into each matching feed and notifies the
     * adapter once per match; nothing is notified when no feed matches.
     */
    public void updateFeed(FeedUpdateEvent event) {
        long feedId = event.feedId;
        for (Feed feed : feeds) {
            if (feed.getFeedId() == feedId) {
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

        DividerDecoration itemDecoration = new DividerDecoration(
                getActivity(), 1, R.drawable.feed_list_divider);
        feedList.addItemDecoration(itemDecoration);

        feedList.setAdapter(feedAdapter);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging fires only when scrolling comes to rest on the adapter's last item and no
                // refresh is running. With 10 items, a last visible position of 9 passes because 9
                // + 1 == 10. With an empty list it never passes, because 0 + 1 != 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == feedAdapter.getItemCount()
                        && !refreshLayout.isRefreshing()) {
                    // 上拉加载更多
                    if (hasMore) {
                        long minId = 0;
                        if (feeds.size() != 0) {
                            // The last feed's id bounds the next page, sent in the same slot that
                            // the first refresh uses for its starting id.
                            minId = feeds.get(feeds.size() - 1).getFeedId();
                        }
                        presenter.loadFeedList(5, 0L, minId, 0L);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后显示的view的position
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

    @Override
    public void onGetFeedListSuccess(int type, List<Feed> feedList, boolean loadLater) {
        // 5 is the request type of the refresh load and of the load more
        if (type == 5) {
            errorView.setVisibility(View.GONE);
            // An empty or null result changes nothing, so a refresh that returns no feeds leaves
            // the old list on screen.
            if (feedList != null && feedList.size() != 0) {
                // Later results are appended at the bottom, and refresh results replace the
                // list.
                if (loadLater) {
                    feeds.addAll(feedList);
                } else {
                    feeds.clear();
                    feeds.addAll(0, feedList);
                }
                feedAdapter.notifyDataSetChanged();
            }

            // Computed after every type-5 success, so the empty view tracks the adapter's count.
            emptyView.setVisibility((feedAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onNoMore(int type) {
        if (type == 5) {
            hasMore = false;
        }
    }

    @Override
    public void showProgressDialog() {
        // Skips the spinner when refreshLayout has not been assigned yet.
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
        // Retry replays the failed request from args, read as one Integer and three Longs in
        // loadFeedList's parameter order; other request codes make it do nothing.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode) {
                    case GET_FEED_LIST:
                        presenter.loadFeedList((Integer) args[0], (Long) args[1], (Long) args[2], (Long) args[3]);
                        break;
                    default:
                        break;
                }
            }
        };
        // With an empty adapter the error view covers the screen; otherwise the feeds stay and a
        // snackbar carries the retry.
        if (feedAdapter.getItemCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(retry);
        } else {
            Snackbar.make(refreshLayout, errCode.Msg(), Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), retry).show();
        }
    }
}
