/*
 * Shows a paged list of friend users during onboarding and falls back to recommended users when
 * friends run out or cannot be loaded. Friend pages of 20 come from QueryFriendsRequest, with the
 * last shown user's uid as the cursor and 0 meaning the first page. UserRecommendPresenter fetches
 * 10 recommended users and reports back through the UserListView callbacks, which append to the
 * same adapter, control the footer and toggle the progress dialog.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.fans.QueryFriendsRequest;
import com.obmevia.virgo.net.fans.QueryUsersResponse;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;

import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.SimpleDividerDecoration;
import app.ui.adapter.UserListView;
import app.ui.adapter.UserRecommendAdapter;
import app.ui.adapter.UserRecommendPresenter;
import com.android.volley.Response;

public class RecommendUserFragment extends OobBaseCoachFragment implements UserListView {

    private RecyclerView recyclerView;
    private UserRecommendAdapter adapter;
    private UserRecommendPresenter footerController;
    private NetworkProgressDialog progressDialog;

    public static RecommendUserFragment newInstance() {
        RecommendUserFragment fragment = new RecommendUserFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend_user, container, false);
        // The adapter and presenter must exist before initViews, because setupList attaches the
        // adapter and the load callbacks use both.
        adapter = new UserRecommendAdapter(getContext());
        footerController = new UserRecommendPresenter(getContext(), this);
        initViews(rootView);
        loadUsers(0);
        return rootView;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recommend_user_list);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getActivity().getString(R.string.next_str));
        // When the host activity reports steps, the button reads the next label followed by the
        // step count and the step index in parentheses.
        if (getActivity() instanceof OobBaseFragment.StepHost) {
            stringBuilder.append(" ");
            stringBuilder.append("(");
            stringBuilder.append(((OobBaseFragment.StepHost) getActivity()).getStepCount());
            stringBuilder.append("/");
            stringBuilder.append(((OobBaseFragment.StepHost) getActivity()).getStepIndex());
            stringBuilder.append(")");
        }
        setActionButtonText(stringBuilder.toString(), R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        setupList();
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        SimpleDividerDecoration divider = new SimpleDividerDecoration(getContext(),
                1, R.drawable.fan_list_divider);
        recyclerView.addItemDecoration(divider);

        adapter.setLoadMoreEnabled(true);
        adapter.setLoading(false);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // The scroll listener fires near the end of the list, but a page is requested only
                // while the adapter allows more loading.
                if (adapter.canLoadMore()) {
                    loadMore();
                }
            }
        });
    }

    private void loadUsers(final long userId) {
        QueryFriendsRequest request = new QueryFriendsRequest(userId, 20,
                new Response.Listener<QueryUsersResponse>() {
                    @Override
                    public void onResponse(QueryUsersResponse response) {
                        adapter.setLoading(false);
                        if (response.getErrCode() == com.obmevia.virgo.net.ErrCode.OK.Code()) {
                            List<UserInfo> userInfos = response.getUserList();
                            // Only the first page replaces the data.
                            // Later pages append and scroll to the first new row.
                            if (userInfos != null && !userInfos.isEmpty()) {
                                // A cursor of 0 marks the first page, which replaces the adapter
                                // contents; any other cursor appends.
                                if (userId == 0) {
                                    adapter.setData(userInfos);
                                    adapter.notifyItemRangeInserted(0, userInfos.size());
                                } else {
                                    int offset = adapter.getItemCount();
                                    adapter.appendData(userInfos);
                                    adapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(offset);
                                }
                                // a short page means no more friends, so fall back to recommended users
                                if (userInfos.size() < 20) {
                                    footerController.loadRecommendUsers(10);
                                }
                            } else {
                                // An empty friend page also switches to recommended users.
                                footerController.loadRecommendUsers(10);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        adapter.setLoading(false);
                        // On a network error the fallback runs only if nothing is shown yet, so a
                        // failed later page leaves the existing rows in place.
                        if (adapter.getDataCount() == 0) {
                            footerController.loadRecommendUsers(10);
                        }
                    }
                });
        VolleyRequestManager.addRequest(request);
    }

    public void loadMore() {
        adapter.setLoading(true);
        // The cursor is the uid of the last data row; an empty list gives 0, which reloads as a
        // first page.
        long lastUserId = adapter.getDataCount() > 0 ? ((UserInfo) adapter.getItem(adapter.getDataCount() - 1)).getUid() : 0;
        loadUsers(lastUserId);
    }

    @Override
    public void onGetUserList(List<UserInfo> users) {
        adapter.appendData(users);
        adapter.notifyDataSetChanged();
        // Recommended users are appended after any friends already in the list, and then the
        // footer state is updated.
        adapter.setFooterState(false, true);
    }

    @Override
    public void onEmptyUsers() {
        // No more users: endless scrolling stops requesting pages.
        adapter.setLoadMoreEnabled(false);
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created lazily and only while a context exists, so a call after detaching
        // does nothing.
        if (progressDialog == null) {
            if (getContext() != null) {
                progressDialog = NetworkProgressDialog.create(getContext());
            }
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next show build a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... errExtras) {
        Toast.makeText(getContext(), errCode.Msg(), Toast.LENGTH_LONG).show();
    }
}
