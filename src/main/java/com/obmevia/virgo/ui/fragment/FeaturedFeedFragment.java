/*
 * Shows featured feeds in a two-column grid backed by a list that it shares with the adapter. A
 * pull or a call to refresh asks the presenter for feeds using the first item's id. Reaching the
 * end of the grid asks using the last item's id, until onNoMore stops further pages. The presenter
 * reports back through the FeedListView callbacks: results go to the top or bottom, the spinner
 * follows its progress calls, and errors fill the screen or show a snackbar, both with retry. The
 * list survives recreation by being wrapped into the saved state.
 */
package com.obmevia.virgo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.social.SharePostActivity;
import com.obmevia.virgo.ui.widget.LoadErrorView;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.FeedListAction;
import app.ui.adapter.FeedListPresenter;
import app.ui.adapter.FeedGridAdapter;
import app.ui.adapter.FeedListView;
import app.ui.adapter.DividerItemDecoration;

public class FeaturedFeedFragment extends Fragment implements FeedListView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView feedGrid;
    private FeedGridAdapter feedAdapter;
    private FeedListAction presenter;

    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyTip;
    private View addButton;
    private ImageView addIcon;
    private TextView addText;

    private LoadErrorView errorView;

    /**
     * Bundle key for the feed list, written in onSaveInstanceState and read back in onCreateView.
     */
    private String feedListKey = "feed_list";
    /**
     * The same list object is handed to FeedGridAdapter, so each change must be followed by
     * notifyDataSetChanged. Its first item's id bounds refreshes, and its last item's id bounds
     * further pages.
     */
    private ArrayList<Feed> feeds = new ArrayList<>();
    /**
     * Set false by onNoMore and never set back in this class, so once it is cleared, loadMore does
     * nothing for the rest of this instance.
     */
    private boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_feed, container, false);
        initViews(view);
        // Created after initViews and before the branch below, because a fresh start calls
        // refresh, which goes straight into the presenter.
        presenter = new FeedListPresenter(getActivity(), this);
        // On recreation the saved list is restored and shown without a request; a fresh start
        // loads through refresh instead.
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
        // Reuses the pull listener so a programmatic refresh sends the same request; the spinner
        // appears only if the presenter calls showProgressDialog.
        refreshListener.onRefresh();
    }

    //下拉刷新
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A list whose first feed has id 42 sends 42 as the last argument; an empty list sends
            // 0.
            long maxId = 0;
            if (feeds.size() != 0) {
                maxId = feeds.get(0).getFeedId();
            }
            presenter.loadFeedList(5, 0L, 0L, maxId);
        }
    };

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.default_red_color);
        refreshLayout.setOnRefreshListener(refreshListener);
        feedGrid = (RecyclerView) view.findViewById(R.id.feed_grid);

        feedGrid.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable
                .multi_photo_select_divider));

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        feedGrid.setLayoutManager(layoutManager);
        feedAdapter = new FeedGridAdapter(getActivity(), feeds);
        feedGrid.setAdapter(feedAdapter);
        // The listener calls loadMore, which drops the request when hasMore is false.
        feedGrid.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        emptyView = view.findViewById(R.id.empty);
        emptyIcon = (ImageView) view.findViewById(R.id.icon_view);
        emptyTip = (TextView) view.findViewById(R.id.tip);
        addButton = view.findViewById(R.id.add_btn);
        addIcon = (ImageView) view.findViewById(R.id.icon);
        addText = (TextView) view.findViewById(R.id.text);

        errorView = (LoadErrorView) view.findViewById(R.id.err_view);

        // The empty-state view is filled in once here; onGetFeedListSuccess only toggles its
        // visibility.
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

    private void loadMore() {
        if (hasMore) {
            long minId = 0;
            if (feeds.size() > 0) {
                // The last feed's id goes in the third argument, unlike refresh, which uses the
                // fourth; an empty list sends 0.
                minId = feeds.get(feeds.size() - 1).getFeedId();
            }
            presenter.loadFeedList(5, 0L, minId, 0L);
        }
    }

    @Override
    public void onGetFeedListSuccess(int type, List<Feed> feedList, boolean isBottom) {
        // 5 is the request type this list loads with
        if (type == 5) {
            // Any type-5 success hides an error view left by an earlier failure.
            errorView.setVisibility(View.GONE);
            if (feedList != null && feedList.size() != 0) {
                // Bottom results extend the list, and others go in front. With feeds A,B and a top
                // result C,D, the list becomes C,D,A,B.
                if (isBottom) {
                    feeds.addAll(feedList);
                } else {
                    feeds.addAll(0, feedList);
                }
                feedAdapter.notifyDataSetChanged();
            }
            // Checked after every type-5 success, so an empty result on an empty list still shows
            // the empty view.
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
        // Skips the spinner when refreshLayout has not been assigned.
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
        // loadFeedList's parameter order; any other request code makes it do nothing.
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
        // With nothing shown, the error view takes the screen; otherwise the existing feeds stay
        // visible and a snackbar offers the retry.
        if (feedAdapter.getItemCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(retry);
        } else {
            Snackbar.make(refreshLayout, errCode.Msg(), Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), retry).show();
        }
    }
}
