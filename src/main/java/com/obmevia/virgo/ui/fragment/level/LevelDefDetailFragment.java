/*
 * Shows every training level definition in a RecyclerView. onCreateView binds the views, attaches
 * a LevelDefDetailAdapter and asks a TrainingLevelPresenter for all definitions; the presenter
 * replies through the TrainingLevelView callbacks. A successful load hides the error view and
 * gives the list to the adapter. A failure shows the error, and a tap on it repeats the load. The
 * other result callbacks and the progress hooks do nothing here.
 */
package com.obmevia.virgo.ui.fragment.level;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.adapter.level.LevelDefDetailAdapter;
import com.obmevia.virgo.ui.widget.LoadErrorView;

import app.ui.adapter.TrainingLevelPresenter;
import app.ui.adapter.TrainingLevelView;

import java.util.List;

public class LevelDefDetailFragment extends Fragment implements TrainingLevelView {
    private Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView mRecycleView;
    @BindView(R.id.err_view)
    LoadErrorView mErrTipView;
    private LevelDefDetailAdapter adapter;

    private TrainingLevelPresenter presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_level_def_detail_layout, container, false);
        // Must run before the views are touched below, because it fills mRecycleView and
        // mErrTipView; the returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this, root);

        adapter = new LevelDefDetailAdapter(getActivity());
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setAdapter(adapter);

        // Passing this fragment as the view is how results reach the callbacks below.
        presenter = new TrainingLevelPresenter(getActivity(), this);
        presenter.loadAllLevelDefs();
        return root;
    }

    @Override
    public void onDestroy() {
        // Clears the bound fields, which turns later presenter results into no-ops through the
        // null checks in the callbacks; a second unbind would throw.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onGetLevelSuccess(UserInfoOfTraining training) {

    }

    @Override
    public void onGetLevelDefSuccess(TrainingLevelDef def) {

    }

    @Override
    public void onGetAllLevelDefSuccess(List<TrainingLevelDef> defList) {
        // Views are unbound once the fragment is destroyed; a late result has nothing to fill.
        if (mErrTipView == null) {
            return;
        }
        mErrTipView.setVisibility(View.GONE);
        adapter.setLevels(defList);
    }

    @Override
    public void onSetTargetLevelSuccess(UserInfoOfTraining training) {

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
    public void showError(RequestCode requestCode, ErrCode errCode, Object... args) {
        // Same guard as the success path: with the views unbound there is nothing to show.
        if (mErrTipView == null) {
            return;
        }
        mErrTipView.setVisibility(View.VISIBLE);
        mErrTipView.setError(errCode);
        // Each call replaces the previous listener, so repeated errors leave a single retry. The
        // retry always reloads all definitions, whatever requestCode and args say.
        mErrTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadAllLevelDefs();
            }
        });
    }
}
