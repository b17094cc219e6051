/*
 * Shows a paged list of users returned by the fans-and-care query for one user id, which comes
 * from the intent or, after recreation, from the saved state. initViews sets up the list with an
 * empty view and a divider and then requests the first page with cursor 0. The endless-scroll
 * listener calls loadMore, which uses the last loaded user's uid as the cursor for the next page.
 * Pages hold 20 users, and an empty or short page turns further loading off.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.fans.QueryFansAndCareRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

import java.util.List;

import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.NewFriendAdapter;
import app.ui.adapter.SimpleDividerDecoration;
import com.android.volley.Response;

public class NewFriendActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private  static final String TAG = NewFriendActivity.class.getSimpleName();
    private EmptyRecyclerView userListView;
    private NewFriendAdapter friendAdapter;
    private View emptyView;
    private TextView titleView;
    /**
     * Defaults to 0 when the intent has no "user_id" extra.
     */
    private long userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so the id written in onSaveInstanceState
        // survives recreation.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("user_id");
        } else {
            userId = getIntent().getLongExtra("user_id", 0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("user_id", userId);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.new_friend);
        emptyView = findViewById(R.id.empty_view);
        userListView = (EmptyRecyclerView) findViewById(R.id.user_list);
        userListView.setEmptyView(emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userListView.setLayoutManager(layoutManager);
        SimpleDividerDecoration divider = new SimpleDividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.fan_list_divider);
        userListView.addItemDecoration(divider);
        friendAdapter = new NewFriendAdapter(this);
        userListView.setAdapter(friendAdapter);
        userListView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        friendAdapter.refresh(true, true);
        loadFriendPage(0L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar has no menu items.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void loadFriendPage(long cursor) {
        requestFansAndCare(cursor);
    }



    private void requestFansAndCare(final long cursor) {
        // Requests 20 users at a time after the given cursor; 0 asks for the first page.
        QueryFansAndCareRequest request = new QueryFansAndCareRequest(userId, cursor, 20,
                new Response.Listener<CommonResponse<List<UserInfo>>>() {
                    @Override
                    public void onResponse(CommonResponse<List<UserInfo>> response) {
                        handleFansResponse(response);
                    }

                    private void handleFansResponse(final CommonResponse<List<UserInfo>> response) {
                        // On the first page, hasMore is turned off before the error check, so a
                        // failed first request also leaves it off.
                        if (cursor == 0) {
                            friendAdapter.setHasMore(false);
                        }
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, " query fans fail:" + response.getErrMsg());
                        } else {
                            List<UserInfo> userInfos = response.getData();
                            // An empty page turns loading off. hasMore stays true only after the
                            // first page, so an empty first page leaves it false.
                            if (userInfos == null || userInfos.isEmpty()) {
                                //no data
                                friendAdapter.setLoadMoreEnabled(false);
                                friendAdapter.setHasMore(cursor > 0);
                            } else {
                                // The first page replaces the list instead of adding to it, so
                                // loading from cursor 0 again starts a new list.
                                if (cursor == 0) {
                                    friendAdapter.clearUsers();
                                }
                                friendAdapter.addUsers(userInfos);
                                friendAdapter.notifyDataSetChanged();
                                // Fewer than 20 users marks the last page. For example, 12 users
                                // at cursor 0 give hasMore false, while 12 at a later cursor give
                                // hasMore true.
                                if (userInfos.size() < 20) {
                                    friendAdapter.setLoadMoreEnabled(false);
                                    friendAdapter.setHasMore(cursor <= 0? false: true);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged, and the adapter's flags are left as they
                        // were.
                        Log.e(TAG, "query fans failed:" + error.getMessage());
                    }
                });
        VolleyRequestManager.addRequest(request);
    }


    /**
     * Sets hasMore before the request starts. With no users loaded the cursor is 0, and the
     * response then clears the list and fills it as a first page.
     */
    public void loadMore() {
        friendAdapter.setHasMore(true);
        loadFriendPage(friendAdapter.getUserCount() > 0? friendAdapter.getUser(friendAdapter.getUserCount()-1).getUid(): 0L);
    }

}
