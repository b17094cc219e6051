/*
 * Searches for users by a typed keyword and shows the matches in one list. Each search clears the
 * list and sends a nickname query, and a keyword made only of digits is also sent as a MoveIt id
 * query. Both requests run at once, and each adds its results to the shared adapter as it arrives,
 * so the order of rows depends on which answer comes first. Failed requests leave the list
 * unchanged.
 */
package com.obmevia.virgo.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.fans.QueryUserByMoveItIdRequest;
import com.obmevia.virgo.net.fans.QueryUserResponse;
import com.obmevia.virgo.net.fans.QueryUserinfoByNickName;
import com.obmevia.virgo.net.fans.QueryUsersResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.view.SearchView;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

import java.util.regex.Pattern;

import app.ui.adapter.DividerDecoration;
import app.ui.adapter.UserAdapter;
import com.android.volley.Response;

public class SearchUserActivity extends BaseActivity {
    private static final String TAG = SearchUserActivity.class.getSimpleName();
    private SearchView searchView;
    private EmptyRecyclerView userList;
    private UserAdapter searchAdapter;
    private View emptyView;
    private TextView cancelButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        userList = (EmptyRecyclerView) findViewById(R.id.user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userList.setLayoutManager(layoutManager);

        DividerDecoration itemDecoration = new DividerDecoration(this,
                1, R.drawable.fan_list_divider);
        userList.addItemDecoration(itemDecoration);
        searchAdapter = new UserAdapter(this);
        userList.setAdapter(searchAdapter);

        emptyView = findViewById(R.id.list_empty_view);
        userList.setEmptyView(emptyView);

        searchView = (SearchView)findViewById(R.id.search_view);
        // Focus goes to the search field when the screen opens.
        searchView.requestFocus();
        searchView.setSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void onSearch(String keyword) {
                // Earlier results are cleared before the new queries are sent, so both queries
                // below add to an empty list.
                searchAdapter.clear();
                searchByNickName(keyword);

                // A purely numeric keyword may also be a MoveIt id.
                if (isNumeric(keyword)) {
                    try {
                        searchByMoveItId(Integer.parseInt(keyword));
                    } catch (NumberFormatException e) {
                        // Too large to be a MoveIt id; the nickname search still runs.
                    }
                }
            }
        });

        cancelButton = (TextView)findViewById(R.id.cancel_btn);
        // The cancel label is shown in upper case and closes the screen without a result.
        cancelButton.setText(getResources().getString(R.string.cancel).toUpperCase());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public boolean isNumeric(String s) {
        // Matches one or more ASCII digits and nothing else: "0123" matches and later parses to
        // 123, while "", "12a" and "-5" do not. The pattern is compiled on each call.
        Pattern pattern = Pattern.compile("^[0-9]+$");
        java.util.regex.Matcher matcher = pattern.matcher(s);
        return matcher.find();
    }

    private void searchByNickName(String nickName) {
        VolleyRequestManager.addRequest(new QueryUserinfoByNickName(nickName, new Response.Listener<QueryUsersResponse>() {
            @Override
            public void onResponse(QueryUsersResponse response) {
                // The nickname matches are appended, so an id match that arrived first stays. A
                // failed or empty nickname result leaves the list as it is, and an id match may
                // still arrive.
                if (response.getErrCode() == ErrCode.OK.Code() && response.getUserList() != null) {
                    searchAdapter.addUsers(response.getUserList());
                    searchAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored; the list keeps whatever the id query added.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    private void searchByMoveItId(int moveItId) {
        VolleyRequestManager.addRequest(new QueryUserByMoveItIdRequest(moveItId, new Response.Listener<QueryUserResponse>() {
            @Override
            public void onResponse(QueryUserResponse response) {
                // Only a successful response carrying a user adds a row, and that row is reported
                // as inserted at position 0.
                if (response.getErrCode() == ErrCode.OK.Code() && response.getUserinfo() != null) {
                    searchAdapter.addUser(response.getUserinfo());
                    searchAdapter.notifyItemInserted(0);
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the nickname results stay as the only rows.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }
}
