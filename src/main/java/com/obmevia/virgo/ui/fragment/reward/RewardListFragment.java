/*
 * Shows a list of rewards together with a coin balance and a claimed-reward count, each filled by
 * its own server request. initViews builds the list with a RewardListAdapter and calls refreshAll.
 * refreshAll sends three requests that complete independently and in any order. Only the reward
 * list request drives the progress dialog and the error panel. Tapping the claimed area opens
 * MyRewardListActivity, and on each resume a registration check is sent while the cached moved
 * flag is false. The retry panel reruns the three loads and that check.
 */
package com.obmevia.virgo.ui.fragment.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.model.wallet.UserChipInfo;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.reward.GetRewardListRequest;
import com.obmevia.virgo.net.user.CheckIfHasMoveItRequest;
import com.obmevia.virgo.net.wallet.GetUserCoinNum;
import com.obmevia.virgo.ui.activity.reward.MyRewardListActivity;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.RewardListAdapter;
import com.android.volley.Response;

public class RewardListFragment extends Fragment {
    private NetworkProgressDialog loadingDialog;
    private RecyclerView rewardList;
    private TextView coinCountView;
    private TextView claimedCountView;
    private View claimedLayout;
    private RewardListAdapter adapter;
    /**
     * Fixed at 0 in this class and passed to the adapter only at construction, so changing it
     * later would not reach the adapter.
     */
    private int rewardType = 0;
    private LoadErrorView errorView;

    public RewardListFragment() {

    }

    public static RewardListFragment newInstance() {
        RewardListFragment fragment = new RewardListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reward_list, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        claimedLayout = v.findViewById(R.id.claimed_rl);
        coinCountView = (TextView) v.findViewById(R.id.coin_count);
        claimedCountView = (TextView) v.findViewById(R.id.claimed_count);
        rewardList = (RecyclerView) v.findViewById(R.id.reward_list);
        errorView = (LoadErrorView) v.findViewById(R.id.err_view);
        adapter = new RewardListAdapter(getActivity(), rewardType);
        rewardList.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rewardList.setLayoutManager(manager);
        // Because this runs from onCreateView, a view rebuilt from the back stack reloads all
        // three values.
        refreshAll();
        claimedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MyRewardListActivity.class);
                startActivity(intent);
            }
        });
    }

    public void refreshAll() {
        loadRewards();
        loadCoinBalance();
        loadClaimedCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check repeats on every resume until the flag is true; RewardFragment resets the flag
        // to false when a claim reports an unregistered device.
        if ( ! UserInfoCache.getInstance().hasUserMoved()) {
            checkMoveItRegistered();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void checkMoveItRegistered() {
        VolleyRequestManager.addRequest(new CheckIfHasMoveItRequest(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object data) {
                        handleCheckMoveIt((CommonResponse)data);
                    }

                    public void handleCheckMoveIt(CommonResponse<Boolean> response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }));
    }

    private void loadRewards() {
        showLoading();
        VolleyRequestManager.addRequest(new GetRewardListRequest(
                0, 30, false,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleRewardsLoaded((CommonResponse)o);
                    }

                    public void handleRewardsLoaded(CommonResponse<CommonPage<CoinProductBean>> response) {
                        dismissLoading();
                        // A non-OK code or null data keeps the current rows, and no error panel is
                        // shown for it.
                        if (response.getErrCode() == ErrCode.OK.Code() && response.getData() != null) {
                            adapter.setRewards(response.getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        // Unlike the balance and count requests, a failure here brings up the
                        // retry panel when the list is empty.
                        showNetworkError();
                    }
                }
        ));
    }

    private void loadClaimedCount() {
        VolleyRequestManager.addRequest(new GetRewardListRequest(
                0, 1, true,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleClaimedCount((CommonResponse) o);

                    }

                    public void handleClaimedCount(CommonResponse<CommonPage<CoinProductBean>> response) {
                        if (response.getErrCode() == ErrCode.OK.Code() && response.getData() != null) {
                            // Only the page's total is read; the list items in this response are
                            // not used.
                            claimedCountView.setText(response.getData().getTotal() +"");
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Failures of this request and of the balance request leave the previous text
                    // on screen.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        ));
    }

    private void loadCoinBalance() {
        VolleyRequestManager.addRequest(new GetUserCoinNum(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object data) {
                        handleCoinBalance((CommonResponse) data);
                    }

                    public void handleCoinBalance(CommonResponse<UserChipInfo> response) {
                        if (response.getErrCode() == ErrCode.OK.Code() && response.getData() != null) {
                            coinCountView.setText(response.getData().getChip_num() + "");
                            // The same balance goes to the adapter as well as to the header label.
                            adapter.setCoinCount(response.getData().getChip_num());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        ));
    }

    public void showLoading() {
        // Hiding the panel first clears it while a retry is loading.
        errorView.setVisibility(View.GONE);
        if (loadingDialog == null) {
            loadingDialog = NetworkProgressDialog.create(getContext());
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the reference lets showLoading build a new dialog next time.
            loadingDialog = null;
        }
    }

    public void showNetworkError() {
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats both the onCreateView loads and the onResume check, so a failed
                // screen can recover without leaving it.
                refreshAll();
                if ( ! UserInfoCache.getInstance().hasUserMoved()) {
                    checkMoveItRegistered();
                }
            }
        };

        // Rows already shown stay visible after a failed reload; the panel appears only over an
        // empty list.
        if (adapter.getItemCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(ErrCode.NETWORK_ERR);
            errorView.setOnClickListener(retryListener);
        }
    }
}
