/*
 * Shows the user's current training level as an onboarding step. Loading runs as a chain through
 * the presenter: loadTrainingLevel in onCreateView leads to onGetLevelSuccess, which asks for that
 * level's definition, and onGetLevelDefSuccess finally shows it in the level item. The next button
 * moves on at any time, even before the level has loaded. Callbacks from the shared view interface
 * that this step does not need are left empty.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.widget.WeeklyGoalCompleteLevelItem;

import java.util.List;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.TrainingLevelPresenter;
import app.ui.adapter.TrainingLevelView;

/**
 * First step of the coach guide: shows the user's current training level (fetched from the
 * server, then its definition) before going on.
 */
public class UserLevelFragment extends OobBaseCoachFragment implements TrainingLevelView {

    private WeeklyGoalCompleteLevelItem levelItem;
    private TrainingLevelPresenter presenter;
    private NetworkProgressDialog progressDialog;

    public UserLevelFragment() {
    }

    public static UserLevelFragment newInstance() {
        return new UserLevelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oob_user_level, container, false);
        levelItem = (WeeklyGoalCompleteLevelItem) view.findViewById(R.id.level_item);
        setActionButtonText(getString(R.string.next_str), R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        // The presenter needs the level item already bound, since its answer is shown there.
        presenter = new TrainingLevelPresenter(getContext(), this);
        // Loading starts while the view is created, so the result may arrive before or after
        // onViewCreated.
        presenter.loadTrainingLevel();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer belongs to the host and another step may have hidden it.
        if (footerProvider != null && footerProvider.getRootView() != null) {
            footerProvider.getRootView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetLevelSuccess(UserInfoOfTraining info) {
        // A null answer ends the chain and the level item keeps its layout default.
        if (info != null) {
            presenter.loadLevelDef(info.getLevel());
        }
    }

    @Override
    public void onGetLevelDefSuccess(TrainingLevelDef def) {
        // Both null checks matter: the answer can come back after the view is gone, and an empty
        // definition has nothing to show.
        if (levelItem != null && def != null) {
            levelItem.setLevel(WeeklyGoalCompleteLevelItem.TYPE.CURRENT, def);
        }
    }

    @Override
    public void onGetAllLevelDefSuccess(List<TrainingLevelDef> defs) {
    }

    @Override
    public void onSetTargetLevelSuccess(UserInfoOfTraining info) {
    }

    @Override
    public void showProgressDialog() {
        // getContext() is null after detach, and then no dialog is shown.
        if (progressDialog == null && getContext() != null) {
            progressDialog = NetworkProgressDialog.create(getContext());
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Set back to null so the next show builds a new dialog.
            progressDialog = null;
        }
    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... params) {
        // An error that comes after detach is dropped, as there is no context for the toast.
        if (getContext() != null) {
            Toast.makeText(getContext(), errCode.Msg(), Toast.LENGTH_SHORT).show();
        }
    }
}
