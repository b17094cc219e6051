/*
 * Lets the user pick a training goal level and saves the choice. Loading happens in two steps
 * through a TrainingLevelPresenter: loadTrainingLevel returns the user's training info, which is
 * kept and then triggers loadAllLevelDefs. The definitions are filtered against that info and
 * shown with one level preselected. A host set with setListener hears when the info arrives and
 * when a target is set, and calls commitTargetLevel to save the adapter's selection. Errors show a
 * tappable view that retries the request that failed.
 */
package com.obmevia.virgo.ui.fragment.level;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.obmevia.virgo.ui.adapter.level.SelectTargetLevelAdapter;
import com.obmevia.virgo.ui.widget.LoadErrorView;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.TrainingLevelPresenter;
import app.ui.adapter.TrainingLevelView;

import java.util.Iterator;
import java.util.List;

public class SelectTargetLevelFragment extends Fragment implements TrainingLevelView {
    private Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView mRecycleView;
    @BindView(R.id.err_view)
    LoadErrorView mErrTipView;
    private SelectTargetLevelAdapter adapter;
    private TrainingLevelPresenter presenter;
    private NetworkProgressDialog progressDialog;
    private UserInfoOfTraining training;
    /**
     * Optional; every notification checks it for null first.
     */
    private SelectTargetLevelListener listener;

    public interface SelectTargetLevelListener {
        void onTrainingLoaded(UserInfoOfTraining training);
        void onTargetLevelSet(UserInfoOfTraining training);
    }

    public void setListener(SelectTargetLevelListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_target_level_layout, container, false);
        unbinder = ButterKnife.bind(this, root);

        adapter = new SelectTargetLevelAdapter(getActivity());
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setAdapter(adapter);
        // no change animation on item updates
        mRecycleView.getItemAnimator().setChangeDuration(0);

        presenter = new TrainingLevelPresenter(getActivity(), this);
        presenter.loadTrainingLevel();
        return root;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onGetLevelSuccess(UserInfoOfTraining training) {
        if (mErrTipView == null) {
            return;
        }
        // Must be stored before loadAllLevelDefs, because onGetAllLevelDefSuccess reads training
        // to filter and preselect.
        this.training = training;
        presenter.loadAllLevelDefs();

        if (listener != null) {
            listener.onTrainingLoaded(this.training);
        }
    }

    @Override
    public void onGetLevelDefSuccess(TrainingLevelDef def) {

    }

    @Override
    public void onGetAllLevelDefSuccess(List<TrainingLevelDef> defList) {
        if (mErrTipView == null) {
            return;
        }
        mErrTipView.setVisibility(View.GONE);
        // must not be less than 4
        int goalLevel = 4;
        // Example: current level 2 keeps goalLevel at 4, level 4 gives 5, and level 7 gives 8, so
        // only levels above the current one, and never below 4, remain.
        if (training.getLevel() >= 4) {
            goalLevel = training.getLevel() + 1;
        }
        // Removes entries from defList in place through the iterator, which avoids
        // ConcurrentModificationException. An entry is dropped when its level is below goalLevel
        // or its set-goal type is not 1.
        Iterator<TrainingLevelDef> iterator = defList.iterator();
        while (iterator.hasNext()) {
            TrainingLevelDef levelDef = iterator.next();
            if (levelDef.getLevel() < goalLevel || !(levelDef.getSetGoalType() == 1)) {
                iterator.remove();
            }
        }

        // preselect the current goal level, at least 4
        adapter.setLevels(defList, training.getGoalLevel() >= 4 ? training.getGoalLevel() : 4);
    }

    @Override
    public void onSetTargetLevelSuccess(UserInfoOfTraining training) {
        if (listener != null) {
            listener.onTargetLevelSet(training);
        }
    }

    @Override
    public void showProgressDialog() {
        // Created lazily and only while a context is available; calling again while the dialog is
        // showing does nothing.
        if (progressDialog == null && getContext() != null) {
            progressDialog = NetworkProgressDialog.create(getContext());
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropped after dismiss, so the next showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        if (mErrTipView == null) {
            return;
        }
        mErrTipView.setVisibility(View.VISIBLE);
        mErrTipView.setError(errCode);
        // The retry repeats whichever request failed. For SET_TARGET_LEVEL, args[0] must be the
        // Integer level that was sent; any other request code makes the tap do nothing.
        mErrTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode) {
                    case SET_TARGET_LEVEL:
                        presenter.setTargetLevel((Integer) args[0]);
                        break;
                    case GET_ALL_LEVEL_DEF:
                        presenter.loadAllLevelDefs();
                        break;
                    case GET_TRAINING_LEVEL:
                        presenter.loadTrainingLevel();
                        break;
                }
            }
        });
    }

    /**
     * @return target level set if changed else -1
     */
    public int getPendingGoalLevel() {
        // Example: goal 5 with selection 5 gives -1, and selection 6 gives 6. Before the training
        // info loads, the result is always -1.
        return (training != null && training.getGoalLevel() != adapter.getSelectedLevel()) ?
                adapter.getSelectedLevel() : -1;
    }

    public void commitTargetLevel() {
        int pendingGoalLevel = getPendingGoalLevel();
        Log.e("SelectTarget", "----------------new target:" + pendingGoalLevel);
        // A positive pending level goes to the presenter, and its success reaches the listener
        // through onSetTargetLevelSuccess. Otherwise the listener is told at once with the
        // unchanged training, which is still null if nothing has loaded yet.
        if (pendingGoalLevel > 0) {
            presenter.setTargetLevel(adapter.getSelectedLevel());
        } else {
            if (listener != null) {
                listener.onTargetLevelSet(training);
            }
        }
    }
}
