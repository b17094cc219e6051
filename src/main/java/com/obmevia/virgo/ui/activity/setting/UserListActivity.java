/*
 * Shows a paged list of users for one account: the users it follows (user_type 1) or its followers
 * (user_type 2), with the account id taken from user_id. The first page is requested with lastId 0
 * and replaces the adapter's data. EndlessScrollListener triggers loadMore, which passes the uid
 * of the last loaded user as the cursor, so the next reply is appended. Each page asks for 20
 * users. In the following list a menu action opens AddFriendActivity, and a successful return
 * reloads from the first page.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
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
import com.obmevia.virgo.net.fans.QueryCareRequestV2;
import com.obmevia.virgo.net.fans.QueryFansRequestV2;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.user.AddFriendActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

import java.util.List;

import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.SimpleDividerDecoration;
import app.ui.adapter.UserListAdapter;
import com.android.volley.Response;

public class UserListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    private static final String TAG = UserListActivity.class.getSimpleName();
    private TextView titleView;
    private EmptyRecyclerView listView;
    private View emptyView;
    private UserListAdapter adapter;
    /**
     * 1 selects the following list and 2 the followers list. Any other value, including the
     * default 0, shows the following title but loads nothing.
     */
    private int userType = 0;
    /**
     * Defaults to 0 when the intent carries no user_id.
     */
    private long userId;

    /**
     * Request code matched in onActivityResult to recognise the AddFriendActivity result.
     */
    private int addFriendRequestCode = 3002;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        userType = intent.getIntExtra("user_type", 0);
        userId = intent.getLongExtra("user_id", 0);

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
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        // Only type 2 gets the followers title; every other type gets the following title.
        titleView.setText(userType == 2 ? R.string.followers : R.string.following);
        emptyView = findViewById(R.id.empty_view);
        listView = (EmptyRecyclerView) findViewById(R.id.user_list);

        // EmptyRecyclerView shows this view while the adapter has no rows.
        listView.setEmptyView(emptyView);

        LinearLayoutManager layout = new LinearLayoutManager(this);

        listView.setLayoutManager(layout);

        SimpleDividerDecoration decoration = new SimpleDividerDecoration(this, 1, R.drawable.fan_list_divider);
        listView.addItemDecoration(decoration);

        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
        // Scrolling near the end calls loadMore, which pages on from the last loaded user.
        listView.addOnScrollListener(new EndlessScrollListener(layout) {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        adapter.setLoadMoreState(true, true);

        // First page: lastId 0 tells the reply handlers to replace the rows instead of appending.
        loadUsers(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from scratch only when the add-friend screen reports RESULT_OK, so a newly
        // followed user appears.
        if (resultCode == Activity.RESULT_OK && requestCode == addFriendRequestCode) {
            loadUsers(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add action is inflated only for the following list.
        if (userType == 1) {
            getMenuInflater().inflate(R.menu.menu_training_plans, menu);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The result comes back to onActivityResult under addFriendRequestCode.
            case R.id.ac_add_plan:
                Intent intent = new Intent(this, AddFriendActivity.class);
                startActivityForResult(intent, addFriendRequestCode);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * lastId is the paging cursor, and 0 means the first page.
     */
    private void loadUsers(final long lastId) {
        switch (userType) {
            case 1: // load my care persons
                queryCare(lastId);
                break;
            case 2: // load my fans;
                queryFans(lastId);
                break;
            default:
                break;
        }
    }

    private void queryFans(final long lastId) {
        // Asks for up to 20 followers of userId after the cursor lastId.
        QueryFansRequestV2 request = new QueryFansRequestV2(userId, lastId, 20, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleFansResponse((CommonResponse<List<UserInfo>>) response);
            }

            public void handleFansResponse(CommonResponse<List<UserInfo>> response) {
                // Here only a first-page reply clears the adapter's loading flag.
                if (lastId == 0) {
                    adapter.setLoading(false);
                }
                // An error code is only logged, and the list keeps the rows it had.
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, " query fans fail:" + response.getErrMsg());

                } else {
                    List<UserInfo> users = response.getData();

                    // A null or empty later page marks the end of paging through
                    // setLoadMoreState(false, true) and leaves the rows untouched. An empty first
                    // page still falls through to clear and reset the data.
                    if ((users == null || users.isEmpty()) && lastId > 0) {
                        adapter.setLoadMoreState(false, true);
                        return;
                    }
                    // Example: the reply for lastId 0 replaces all rows, while a reply for lastId
                    // 57 is appended after the existing rows.
                    if (lastId == 0) {
                        adapter.clear();
                        adapter.setData(users);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.getItemCount();
                        adapter.addData(users);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged and the request is not retried.
                Log.e(TAG, "query fans failed:" + error.getMessage());
            }
        });
        VolleyRequestManager.addRequest(request);
    }

    private void queryCare(final long lastId) {
        // Same flow as queryFans, but for the users that userId follows.
        QueryCareRequestV2 request = new QueryCareRequestV2(userId, lastId, 20, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleCareResponse((CommonResponse<List<UserInfo>>) response);
            }

            public void handleCareResponse(CommonResponse<List<UserInfo>> response) {
                if (lastId == 0) {
                    adapter.setLoading(false);
                }
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, " query my care fail:" + response.getErrMsg());
                } else {
                    List<UserInfo> users = response.getData();
                    if (lastId == 0) {
                        adapter.setLoading(false);
                    }

                    // Same end-of-list rule as for followers: an empty later page stops paging
                    // without touching the rows.
                    if ((users == null || users.isEmpty()) && lastId > 0) {
                        adapter.setLoadMoreState(false, true);
                        return;
                    }
                    if (lastId == 0) {
                        adapter.clear();
                        adapter.setData(users);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.getItemCount();
                        adapter.addData(users);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "query my care failed:" + error.getMessage());
            }
        });
        VolleyRequestManager.addRequest(request);
    }

    /**
     * Sets the adapter's loading state, then uses the uid of the last row as the cursor. Example:
     * with 20 rows whose last uid is 57, it calls loadUsers(57). With no rows it asks for the
     * first page again.
     */
    public void loadMore() {
        adapter.setLoading(true);
        // continue after the uid of the last loaded user
        loadUsers(adapter.getDataCount() > 0 ? adapter.getItem(adapter.getDataCount() - 1).getUid() : 0);
    }
}
