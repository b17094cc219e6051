/*
 * Shows one user's feed posts in a two-column staggered grid, paged by the id of the last loaded
 * feed. onCreate gets the user id from the intent or saved state, creates FeedQueryPresenter and
 * asks for the first page with id 0. The presenter answers through the FeedView callbacks, which
 * append results, toggle the refresh indicator or show a retryable error. An idle scroll at the
 * end requests the next page, and a swipe refresh clears the list and starts over. The hasMore
 * flag, the adapter contents and the refresh indicator together decide whether another page is
 * requested.
 */
package com.obmevia.virgo.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.social.SharePostActivity;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

import app.ui.adapter.FeedAdapter;
import app.ui.adapter.FeedQueryAction;
import app.ui.adapter.FeedQueryPresenter;
import app.ui.adapter.FeedView;

public class UserFeedListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener, FeedView {
    private TextView toolbarTitle;
    private RecyclerView feedList;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyTip;

    private View addButton;
    private ImageView addIcon;
    private TextView addText;
    private LoadErrorView errorView;

    /**
     * Is -1 when the intent lacks the extra; it is saved in onSaveInstanceState so a recreated
     * activity does not depend on the intent.
     */
    private long userId;


    private StaggeredGridLayoutManager layoutManager;
    /**
     * Paging guard: true at start and after a refresh, false once the presenter delivers a null
     * list.
     */
    private boolean hasMore;
    private FeedQueryAction presenter;
    private FeedAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_feed_list;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the intent, while a recreation reads the value written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            userId = getIntent().getLongExtra("user_id_key", -1);
        } else {
            userId = savedInstanceState.getLong("user_id_key");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.default_bg_color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        presenter = new FeedQueryPresenter(this, this);
        hasMore = true;
        // Feed id 0 asks for the first page, the same value requestFeeds sends when the adapter is
        // empty.
        presenter.queryFeed(userId, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("user_id_key", userId);
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.more);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToLoadLayout);
        feedList = (RecyclerView) findViewById(R.id.swipe_target);
        emptyView = findViewById(R.id.empty);
        emptyIcon = (ImageView) findViewById(R.id.icon_view);
        emptyTip = (TextView) findViewById(R.id.tip);
        addButton = findViewById(R.id.add_btn);
        addIcon = (ImageView) findViewById(R.id.icon);
        addText = (TextView) findViewById(R.id.text);
        errorView = (LoadErrorView) findViewById(R.id.err_view);
        emptyIcon.setImageResource(R.mipmap.messages_img);
        emptyTip.setText(R.string.moment_is_empty);
        // only the current user may post from their own feed list
        boolean showPost = (userId == UserInfoCache.getInstance().getUserId());
        if (!showPost) {
            addButton.setVisibility(View.GONE);
        } else {
            addIcon.setImageResource(R.mipmap.ic_create_white_18dp);
            addText.setText(R.string.post_moment);
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(UserFeedListActivity.this, SharePostActivity.class));
                }
            });
        }
        refreshLayout.setOnRefreshListener(this);
        // Two vertical columns; loadMoreIfAtEnd allocates one position slot per span.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        setRefreshColors(refreshLayout);

        feedList.setHasFixedSize(true);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfAtEnd();
                }
            }
        });
        adapter = new FeedAdapter(this);
        feedList.setAdapter(adapter);
    }

    /**
     * This checks the last visible position of each column. It loads the next page only when some
     * column shows the final item, no refresh is running, and hasMore is set. hasMore is set by
     * onCreate and onRefresh and cleared by a null result.
     */
    private void loadMoreIfAtEnd() {
        // Example: with 10 items the last index is 9; if the columns show {8, 9}, the second slot
        // matches and one request is made. The break stops a second request when both columns show
        // the last item.
        int[] items = new int[layoutManager.getSpanCount()];
        layoutManager.findLastVisibleItemPositions(items);
        for (int item : items) {
            //有数据并且已加载更多是最后始终可见是则自动加载
            if (item == layoutManager.getItemCount() - 1
                    && !refreshLayout.isRefreshing()
                    && hasMore) {
                requestFeeds();
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return true;
    }

    @Override
    public void onRefresh() {
        // Clearing first makes requestFeeds compute lastFeedId 0, so the query restarts from the
        // first page.
        adapter.clear();
        hasMore = true;
        requestFeeds();
    }

    private void requestFeeds() {
        // An empty adapter sends 0; otherwise the last item's id is sent, e.g. a last feed id of
        // 512 gives queryFeed(userId, 512).
        long lastFeedId = 0;
        if (adapter.getItemCount() > 0) {
            lastFeedId = (adapter.getFeed(adapter.getItemCount() - 1).getFeedId());
        }
        presenter.queryFeed(userId, lastFeedId);
    }


    @Override
    public void onGetFeedList(List<Feed> feedList) {
        errorView.setVisibility(View.GONE);
        // Only null ends paging; a non-null empty list is appended and leaves hasMore true.
        if (feedList != null) {
            adapter.addFeeds(feedList);
        } else {
            hasMore = false;
        }
        //是否已为空
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressDialog() {
        // The refresh indicator doubles as the progress display; loadMoreIfAtEnd checks
        // isRefreshing, so no further page is requested while it is shown.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressDialog() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode error, final Object... args) {
        // The retry listener replays the failed query with the arguments the presenter passed:
        // args[0] as the user id and args[1] as the last feed id, both unboxed to long. Other
        // request codes do nothing on retry.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode) {
                    case QUERY_FEED:
                        presenter.queryFeed((long) args[0], (long) args[1]);
                        break;
                    default:
                        break;
                }
            }
        };
        // With no items the full-screen error view replaces the list; otherwise a snackbar keeps
        // the loaded posts visible and offers a retry.
        if (adapter.getItemCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(error);
            errorView.setOnClickListener(listener);
        } else {
            Snackbar.make(refreshLayout, error.Msg(), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), listener)
                    .show();
        }
    }
}
