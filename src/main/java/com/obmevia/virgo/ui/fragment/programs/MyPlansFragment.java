/*
 * Shows the user's training plans and implements the PlanView callbacks that a PlanPresenter
 * drives. onResume creates the presenter once and reloads plans on every resume, so coming back
 * from AllPlanActivity, which both add buttons open, refreshes the list. The callbacks switch the
 * screen between the plan list, the empty view and the error view. A tap on the error view retries
 * the load. The progress dialog is created on demand and dropped when hidden.
 */
package com.obmevia.virgo.ui.fragment.programs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.training.AllPlanActivity;
import com.obmevia.virgo.ui.adapter.training.MyPlanRecycleAdapter;
import com.obmevia.virgo.ui.widget.LoadErrorView;

import java.util.List;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PlanLoader;
import app.ui.adapter.PlanPresenter;
import app.ui.adapter.PlanView;

public class MyPlansFragment extends Fragment implements PlanView {




    private RecyclerView planList;
    private RelativeLayout emptyView;
    private MyPlanRecycleAdapter adapter;
    private NetworkProgressDialog progressDialog;
    private Button addPlanButton;
    private Button bottomAddPlanButton;
    private LoadErrorView errorView;
    /**
     * Created in onResume rather than onCreateView, so it is null until the first resume; the
     * error view's retry click depends on it existing by then.
     */
    private PlanLoader presenter;

    public static MyPlansFragment newInstance() {
        return new MyPlansFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created only once; later resumes reuse the same presenter.
        if(presenter == null){
            presenter = new PlanPresenter(getContext(), this);

        }
        // Runs on every resume, not just the first, so plans added in AllPlanActivity appear on
        // return.
        presenter.loadPlans();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate( R.layout.fragment_my_plans, container, false);

        planList = (RecyclerView)rootView.findViewById(R.id.my_training_plan_list);
        emptyView = (RelativeLayout)rootView.findViewById(R.id.list_empty_view);
        addPlanButton = (Button)rootView.findViewById(R.id.btn_add_plan);
        bottomAddPlanButton = (Button)rootView.findViewById(R.id.bottom_add_plan);
        errorView = (LoadErrorView) rootView.findViewById(R.id.err_view);
        // Must come after the findViewById calls, because initList sets the adapter and click
        // listeners on those views.
        initList();
        return rootView;
    }

    private void initList(){

        adapter = new MyPlanRecycleAdapter(getContext());
        planList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        planList.setLayoutManager(layoutManager);

        addPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openAllPlans(); }
        });

        bottomAddPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openAllPlans(); }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPlans();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void openAllPlans() {
        Intent intent = new Intent(this.getContext(), AllPlanActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the error view first so a later success or empty result clears an earlier error, then
     * shows exactly one of the list and the empty view.
     */
    private void updateEmptyState(boolean isEmpty){
        errorView.setVisibility(View.GONE);
        if(isEmpty){
            planList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            planList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetPlanListSuccess(List<Plan> plans) {
        updateEmptyState(false);
        adapter.setPlans(plans);
    }

    @Override
    public void onEmpty() {
        updateEmptyState(true);
    }

    @Override
    public void showProgressDialog() {
        errorView.setVisibility(View.GONE);
        // A dialog is created and shown only when none is held; hideProgressDialog sets the field
        // back to null, so the next call builds a fresh one.
        if(progressDialog == null){
            progressDialog = NetworkProgressDialog.create(getContext());
            progressDialog.show();
        }else {
            if(progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // The null check lets hide be called when no dialog was ever shown.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(final RequestCode request, ErrCode errCode, final Object... params) {
        // Only the error code is shown; retry goes through the click listener set in initList,
        // which calls loadPlans again.
        errorView.setVisibility(View.VISIBLE);
        errorView.setError(errCode);
    }
}
