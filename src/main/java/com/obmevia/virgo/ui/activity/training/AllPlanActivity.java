/*
 * Shows the catalogue of training plans and acts as the PlanView that a PlanLoader presenter
 * reports back to. onCreate binds the views and builds the list adapter before it asks the
 * presenter for all plans. The presenter's callbacks write into those views, so the load has to
 * come last. Results arrive through onGetPlanListSuccess, progress through showProgressDialog and
 * hideProgressDialog, and failures through showError, which offers a retry that reloads every
 * plan.
 */
package com.obmevia.virgo.ui.activity.training;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.adapter.training.TrainingPlanRecycleAdapter;
import com.obmevia.virgo.ui.widget.LoadErrorView;

import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PlanLoader;
import app.ui.adapter.PlanPresenter;
import app.ui.adapter.PlanView;

public class AllPlanActivity extends BaseActivity implements PlanView {
	private Logger logger = Logger.getLogger(AllPlanActivity.class);

	@BindView(R.id.toolbar_title)
	TextView mTitleTextView;

	@BindView(R.id.all_training_plan_list)
	RecyclerView mListView;
	@BindView(R.id.err_view) LoadErrorView mErrView;

	/**
	 * Created in initListView; onResume, onGetPlanListSuccess and showError all dereference it.
	 */
	private TrainingPlanRecycleAdapter adapter;
	/**
	 * Built lazily on the first showProgressDialog and set to null on hide, so the next show
	 * creates a fresh dialog.
	 */
	private NetworkProgressDialog progressDialog;

	private PlanLoader presenter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_all_plan;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initListView, which sets up the bound list view.
		ButterKnife.bind(this);
		initListView();
		mTitleTextView.setText(R.string.title_activity_all_plan);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// toolbar is not declared here, so it is a field inherited from BaseActivity.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		presenter = new PlanPresenter(this, this);
		presenter.loadAllPlans();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one straight after onCreate, before any plans
		// have arrived.
		adapter.removeJoinedPlans();
	}

	private void initListView() {
		adapter = new TrainingPlanRecycleAdapter(this);
		mListView.setAdapter(adapter);
		LinearLayoutManager linearLayout = new LinearLayoutManager(this);
		mListView.setLayoutManager(linearLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGetPlanListSuccess(List<Plan> plans) {
		adapter.setPlans(plans);
	}

	@Override
	public void onEmpty() {

	}

	@Override
	public void showProgressDialog() {
		// Hides the full-screen error so it does not stay visible while a retry is loading.
		mErrView.setVisibility(View.GONE);
		// Reuses a dialog that exists but is hidden, and never calls show twice on one that is
		// already showing.
		if (this.progressDialog == null) {
			this.progressDialog = NetworkProgressDialog.create(this);
			this.progressDialog.show();
		} else if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}

	@Override
	public void hideProgressDialog() {
		if(this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	public void showError(final RequestCode requestCode, ErrCode errCode, Object... obj) {
		// One listener serves both the error view and the snackbar action; only GET_ALL_PLAN
		// triggers a reload, and other request codes do nothing.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (requestCode){
					case GET_ALL_PLAN:
						presenter.loadAllPlans();
                        break;
				}
			}
		};
		// With no plans loaded, for example on a first failed load, the error replaces the list;
		// if plans are already showing, they stay and a short snackbar appears instead.
		if(adapter.getPlanCount() == 0) {
			mErrView.setVisibility(View.VISIBLE);
			mErrView.setError(errCode);
			mErrView.setOnClickListener(l);
		} else {
			Snackbar.make(mListView, errCode.Msg(), Snackbar.LENGTH_SHORT)
					.setAction(getString(R.string.retry), l)
					.show();
		}
	}
}
