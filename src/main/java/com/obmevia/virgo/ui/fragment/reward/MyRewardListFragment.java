/*
 * Lists rewards fetched from the server as soon as the view is built. initViews connects an
 * EmptyRecyclerView to a RewardRecordAdapter and to a TextView for the empty state. The adapter
 * starts with whatever list setCoinProducts stored, and then initViews calls loadRewards. A
 * successful response replaces the adapter data. Both callbacks close the progress dialog, and a
 * failure shows a retry panel only while the list is empty. showLoading, dismissLoading and
 * onDetach all share the one dialog reference.
 */
package com.obmevia.virgo.ui.fragment.reward;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.reward.GetRewardListRequest;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

import java.util.List;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.RewardRecordAdapter;
import com.android.volley.Response;

public class MyRewardListFragment extends Fragment {
    private RewardRecordAdapter adapter;
    /**
     * Created lazily by showLoading and set back to null on dismiss, so each load after a
     * dismissal builds a new dialog.
     */
    private NetworkProgressDialog loadingDialog;
    /**
     * Read only by initViews, so setCoinProducts must run before the view is created to affect the
     * first render; a successful response later replaces these rows in the adapter.
     */
    private List<CoinProductBean> coinProducts;
    private EmptyRecyclerView rewardList;
    private LoadErrorView errorView;
    private TextView emptyView;

    public MyRewardListFragment() {
        // Required empty public constructor
    }

    public static MyRewardListFragment newInstance() {
        return new MyRewardListFragment();
    }

    public void setCoinProducts(List<CoinProductBean> coinProducts) {
        this.coinProducts = coinProducts;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_reward_list, container,false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        errorView = (LoadErrorView)v.findViewById(R.id.err_view);
        rewardList = (EmptyRecyclerView)v.findViewById(R.id.reward_list);
        emptyView = (TextView)v.findViewById(R.id.empty_view);
        adapter = new RewardRecordAdapter(getContext());
        adapter.setRewards(coinProducts);
        rewardList.setAdapter(adapter);
        rewardList.setEmptyView(emptyView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rewardList.setLayoutManager(manager);
        // Because this runs from onCreateView, every newly built view, including one rebuilt when
        // the fragment returns from the back stack, issues a fresh request.
        loadRewards();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Closing the dialog here keeps it from staying on screen after the fragment leaves its
        // host activity.
        dismissLoading();
        super.onDetach();
    }

    private void loadRewards() {
        showLoading();
        // The arguments 0, 30 and true go to GetRewardListRequest as they are; RewardListFragment
        // sends the same true flag with 0 and 1 and reads only the total.
        VolleyRequestManager.addRequest(new GetRewardListRequest(
                0, 30, true,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        // The listener is raw, so the response arrives as Object and is cast to
                        // the generic CommonResponse holding a page of CoinProductBean.
                        handleRewardList((CommonResponse)o);
                    }

                    public void handleRewardList(CommonResponse<CommonPage<CoinProductBean>> response) {
                        // Dismissed before the view check, so the dialog closes even when the
                        // response lands after the view is gone.
                        dismissLoading();
                        if (getView() == null) {
                            return;
                        }
                        // A non-OK code or null data leaves the current rows in place and shows no
                        // error panel.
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
                        if (getView() == null) {
                            return;
                        }
                        showNetworkError();
                    }
                }
        ));
    }

    public void showLoading() {
        // Hiding the error panel first means a retry tap clears it while the new request runs.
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
            loadingDialog = null;
        }
    }

    public void showNetworkError() {
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRewards();
            }
        };

        // With rows already shown, a failed reload keeps them visible instead of covering them;
        // the retry listener calls loadRewards, which reopens the dialog.
        if (adapter.getItemCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(ErrCode.NETWORK_ERR);
            errorView.setOnClickListener(retryListener);
        }
    }

}
