/*
 * Shows a user's medals grouped by series in a pull-to-refresh list. newInstance stores the uid in
 * the arguments; onCreateView reads it back and sets up the list; onViewCreated creates the
 * MedalListPresenter once and requests the medal list, and a pull-down requests it again. The
 * presenter drives the refresh spinner through the progress hooks and delivers results to
 * onGetUserMedals, which groups them by type for the adapter. A failed request shows a short
 * Snackbar whose retry repeats the request.
 */
package com.obmevia.virgo.ui.fragment.medal;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.medal.MedalSeries;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;

import app.ui.adapter.MedalListPresenter;
import app.ui.adapter.MedalSeriesAdapter;
import app.ui.adapter.MedalView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MedalListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MedalView {
    private long uid;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MedalSeriesAdapter adapter;
    private MedalListPresenter presenter;

    public static MedalListFragment newInstance(long uid) {
        MedalListFragment fragment = new MedalListFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreateView.
        args.putLong("uid_key", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on newInstance having set the arguments; without them getArguments() returns
        // null.
        uid = getArguments().getLong("uid_key");

        View root = inflater.inflate(R.layout.fragment_medal_list_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MedalSeriesAdapter(getContext());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is kept across view recreation, so a rebuilt view reuses it and only
        // issues a new request.
        if (presenter == null) {
            presenter = new MedalListPresenter(getContext(), this);
        }
        presenter.requestMedalList(uid);
    }

    @Override
    public void showProgressDialog() {
        // Only changes the spinner when its state differs, so a refresh already started by a pull
        // is left as it is.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        swipeRefreshLayout.setRefreshing(false);
        if (swipeRefreshLayout != null) {
            Snackbar.make(swipeRefreshLayout, errCode.Msg(), Snackbar.LENGTH_SHORT)
                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only GET_MEDAL_LIST is retried, and args[0] must be the Long uid;
                            // any other code makes the action do nothing.
                            switch (requestCode) {
                                case GET_MEDAL_LIST:
                                    presenter.requestMedalList((Long) args[0]);
                                    break;
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void onGetUserMedals(long uid, List<UserMedalShowBean> items) {
        // For null or empty items this passes null, not an empty list, to the adapter.
        List<MedalSeries> seriesList = groupMedalsBySeries(items);
        adapter.setSeries(seriesList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        presenter.requestMedalList(uid);
    }

    /**
     * Groups items by type in order of first appearance, because LinkedHashMap keeps insertion
     * order, and each series takes its title from its first item. Example: types 2, 1, 2 give
     * series 2 holding two medals, then series 1 holding one.
     */
    private List<MedalSeries> groupMedalsBySeries(List<UserMedalShowBean> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        LinkedHashMap<Integer, MedalSeries> seriesMap = new LinkedHashMap<>();
        for (UserMedalShowBean item : items) {
            Log.e("MedalListFrag", item.toString());
            int type = item.getType();
            MedalSeries series;
            if (seriesMap.containsKey(type)) {
                series = seriesMap.get(type);
            } else {
                series = new MedalSeries();
                series.setType(type);
                series.setTitleName(item.getTitleName());
            }
            series.addMedal(item);
            // Needed only for a new series; for an existing one it re-puts the same object, and
            // the series keeps its original position.
            seriesMap.put(type, series);
        }
        return seriesMap.isEmpty() ? null : new ArrayList<>(seriesMap.values());
    }
}
