/*
 * Shows a user's medals grouped by series so that one can be chosen. newInstance stores the uid;
 * onCreateView reads it and sets up the list; onViewCreated creates the UserMedalPresenter once
 * and requests the medals with the fixed arguments -1 and 0. Results reach onGetMedalList, which
 * records any medal marked as chosen in UserInfoCache, posts a MedalChosenEvent, and groups the
 * medals by type for MedalSeriesAdapter2. Errors show a Snackbar with a retry action, while the
 * progress hooks and onSelectMedal do nothing.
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
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.model.medal.MedalSeries;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.ui.adapter.MedalListView;
import app.ui.adapter.MedalSeriesAdapter2;
import app.ui.adapter.UserMedalPresenter;

public class MedalSelectFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MedalListView {
    private UserMedalPresenter presenter;
    private RecyclerView recyclerView;
    private MedalSeriesAdapter2 adapter;
    private long uid;

    public static MedalSelectFragment newInstance(long uid) {
        MedalSelectFragment fragment = new MedalSelectFragment();
        Bundle args = new Bundle();
        args.putLong("uid_key", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on newInstance having set the arguments; without them getArguments() returns
        // null.
        uid = getArguments().getLong("uid_key");

        View root = inflater.inflate(R.layout.fragment_medal_select_layout, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MedalSeriesAdapter2(getContext());
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created only once, so a recreated view reuses it and only issues a new
        // request.
        if (presenter == null) {
            presenter = new UserMedalPresenter(getContext(), this);
        }
        presenter.requestUserMedals(uid, -1, 0);
    }

    @Override
    public void showProgressDialog() {
        // do nothing
    }

    @Override
    public void hideProgressDialog() {
        // do nothing
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // Anchored to the recycler view, because this fragment has no refresh layout of its own.
        Snackbar.make(recyclerView, errCode.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only GET_USER_MEDAL is retried. args[0] must be the Long uid and args[1]
                        // and args[2] Integers.
                        switch (requestCode) {
                            case GET_USER_MEDAL:
                                presenter.requestUserMedals((Long) args[0], (Integer) args[1], (Integer) args[2]);
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void onGetMedalList(List<UserMedalShowBean> items) {
        // The grouping step also updates the chosen-medal cache, so every delivered list refreshes
        // that state as well as the rows.
        List<MedalSeries> seriesList = buildSeries(items);
        adapter.setSeries(seriesList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectMedal(int medalId) {

    }

    @Override
    public void onRefresh() {
        // Repeats the initial request with the same fixed arguments.
        presenter.requestUserMedals(uid, -1, 0);
    }

    /**
     * Returns series in order of first appearance of each type, titled by their first item, and
     * returns null rather than an empty list when items is null or empty.
     */
    private List<MedalSeries> buildSeries(List<UserMedalShowBean> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        LinkedHashMap<Integer, MedalSeries> seriesMap = new LinkedHashMap<>();
        for (UserMedalShowBean item : items) {
            Log.e("MedalSelectFrag", item.toString());
            // For each item whose choose flag is 1, both the server-side and the temporary chosen
            // id and icon are set to that item, and one MedalChosenEvent is posted to the default
            // EventBus. With several such items, the last one stays in the cache and an event is
            // posted for each.
            if (item.getChoose() == 1) {
                UserInfoCache.getInstance().setChosenMedalIdOnServer(item.getId());
                UserInfoCache.getInstance().setChosenMedalThumbUrl(item.getIcon());

                UserInfoCache.getInstance().setChosenMedalIdTmp(item.getId());
                UserInfoCache.getInstance().setChosenMedalThumbUrlTmp(item.getIcon());

                EventBus.getDefault().post(new Event.MedalChosenEvent());
            }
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
            // Re-putting an existing key keeps its place in the LinkedHashMap, so only a new type
            // adds a position.
            seriesMap.put(type, series);
        }
        return seriesMap.isEmpty() ? null : new ArrayList<>(seriesMap.values());
    }

    /**
     * Redraws all rows from the adapter's current data without making a new request.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}
