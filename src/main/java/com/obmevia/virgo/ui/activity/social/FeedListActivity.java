/*
 * Shows a vertical, swipe-to-refresh list of feeds fetched ten at a time through FeedListRequest,
 * keyed by feedType and relativeId from the launching intent or from saved state. A refresh from
 * onCreate, onNewIntent or a pull passes the first held feed's id and inserts the results at the
 * front of the list. Stopping at the bottom of the list passes the last held feed's id and appends
 * the results. Both paths mutate the one feeds list that the adapter displays and share the
 * refresh spinner. loadingOlder allows only one append request at a time.
 */
package com.obmevia.virgo.ui.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.FeedListRequest;
import com.obmevia.virgo.net.social.FeedListResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.DividerDecoration;
import app.ui.adapter.FeedListAdapter;
import com.android.volley.Response;

public class FeedListActivity extends BaseActivity
    implements android.support.v7.widget.Toolbar.OnMenuItemClickListener {

  private TextView toolbarTitle;
  private RecyclerView feedRecyclerView;
  /**
   * The same list instance is given to the adapter, and both response handlers change it in place
   * and then call notifyDataSetChanged.
   */
  private List<Feed> feeds = new ArrayList<>();
  private FeedListAdapter feedAdapter;
  private LinearLayoutManager layoutManager;

  /**
   * Used when the intent has no "feed_type" extra, and passed as the first FeedListRequest
   * argument by both the refresh and the append path.
   */
  private int feedType = 1;
  private long relativeId = 0;
  /**
   * Refreshed on every scroll by onScrolled and read when scrolling stops.
   * findLastCompletelyVisibleItemPosition returns -1 when no row is fully visible, and that value
   * never meets the bottom check.
   */
  private int lastVisiblePosition = 0;
  /**
   * Set when an append request is queued and cleared in both of its callbacks, so further
   * idle-at-bottom events are ignored until the request ends.
   */
  private boolean loadingOlder = false;
  private SwipeRefreshLayout refreshLayout;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_feed_list;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      feedType = getIntent().getIntExtra("feed_type", 1);
      relativeId = getIntent().getLongExtra("relative_id", 0);
    } else {
      // Bundle.getInt and getLong without a default return 0 for a missing key, unlike the intent
      // path, which falls back to 1 for the type.
      feedType = savedInstanceState.getInt("feed_type");
      relativeId = savedInstanceState.getLong("relative_id");
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FeedListActivity.this.finish();
      }
    });

    toolbar.setOnMenuItemClickListener(this);

    // initViews also fires the first refresh, which reads feedType and relativeId, so both must
    // be set before this call.
    initViews();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // The new intent's extras are not read, so the refresh below fetches for the same feedType and
    // relativeId as before.
    super.onNewIntent(intent);
    feedRecyclerView.scrollToPosition(0);
    // The spinner is turned on through post, so it runs from the view's message queue after the
    // current work. onRefresh itself only queues a network request.
    refreshLayout.post(new Runnable() {
      @Override public void run() {
        refreshLayout.setRefreshing(true);
      }
    });
    refreshListener.onRefresh();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("feed_type", feedType);
    outState.putLong("relative_id", relativeId);
  }

  // get views from view tree
  private void initViews() {
    toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    toolbarTitle.setText(R.string.title_activity_feed_list);

    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    refreshLayout.setColorSchemeResources(R.color.default_red_color);
    refreshLayout.setOnRefreshListener(refreshListener);
    refreshLayout.post(new Runnable() {
      @Override public void run() {
        refreshLayout.setRefreshing(true);
      }
    });
    // The request is only queued here. Volley delivers its listener later on the main thread,
    // after feedAdapter below has been assigned.
    refreshListener.onRefresh();

    feedRecyclerView = (RecyclerView) findViewById(R.id.feed_list);
    feedAdapter = new FeedListAdapter(this, feeds);
    layoutManager = new LinearLayoutManager(this);
    feedRecyclerView.setLayoutManager(layoutManager);

    DividerDecoration itemDecoration =
        new DividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.feed_list_divider);
    feedRecyclerView.addItemDecoration(itemDecoration);

    feedRecyclerView.setAdapter(feedAdapter);
    feedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Example: with 10 items, if the last fully visible position is 9, then 9 + 1 == 10 and
        // the next page is requested.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
            && lastVisiblePosition + 1 == feedAdapter.getItemCount() && !loadingOlder) {
          loadingOlder = true;
          refreshLayout.setRefreshing(true);
          // With an empty list, 0 is sent as the last id.
          long lastFeedId = feeds.size() != 0 ? feeds.get(feeds.size() - 1).getFeedId() : 0;
          // The last feed's id goes in the third argument and 0 in the fourth, the reverse of the
          // refresh request, with a page size of 10.
          VolleyRequestManager.addRequest(new FeedListRequest(feedType, relativeId, lastFeedId, 0,
              10, new Response.Listener<FeedListResponse>() {
            @Override public void onResponse(FeedListResponse response) {
              if (response.getErrCode() == ErrCode.OK.Code()) {
                List<Feed> fs = response.getFeedList();
                if (fs != null && fs.size() != 0) {
                  feeds.addAll(response.getFeedList());
                  feedAdapter.notifyDataSetChanged();
                }
              }
              // The flag and spinner are reset whether the server's error code was OK or not.
              // Without this reset, a failed page would block all further appends.
              loadingOlder = false;
              refreshLayout.setRefreshing(false);
            }
          }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              loadingOlder = false;
              refreshLayout.setRefreshing(false);
            }
          }));
        }
      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
      }
    });
  }

  /**
   * Fetches with the first held feed's id in the fourth argument (0 when the list is empty) and
   * inserts a non-empty result at index 0 in the order the server sent it. On an error code or an
   * empty list it only stops the spinner.
   */
  SwipeRefreshLayout.OnRefreshListener refreshListener =
      new SwipeRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh() {
          long lastId = feeds.size() != 0 ? feeds.get(0).getFeedId() : 0;
          VolleyRequestManager.addRequest(
              new FeedListRequest(feedType, relativeId, 0, lastId, 10,
                  new Response.Listener<FeedListResponse>() {
                    @Override public void onResponse(FeedListResponse response) {
                      if (response.getErrCode() == ErrCode.OK.Code()) {
                        List<Feed> fs = response.getFeedList();
                        if (fs != null && fs.size() != 0) {
                          feeds.addAll(0, response.getFeedList());
                          feedAdapter.notifyDataSetChanged();
                        }
                      }
                      refreshLayout.setRefreshing(false);
                    }
                  }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                  refreshLayout.setRefreshing(false);
                }
              }));
        }
      };

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_feed, menu);
    return true;
  }

  /**
   * Only the post action starts anything. The method returns true for every item, so every click
   * counts as handled.
   */
  @Override public boolean onMenuItemClick(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.action_post:
        startActivity(new Intent(this, SharePostActivity.class));
        break;
    }
    return true;
  }
}
