/*
 * Home-screen entry card showing the user's most recent training plan, with its name, background
 * image and day progress. update asks PlanPresenter to load plans, and the presenter calls back
 * through the PlanView methods. A successful load reads the last trained plan from
 * TrainingRecordDao rather than using the returned list. An empty result resets the card to its
 * add-plan prompt.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.TrainingRecordDao;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;

import com.bumptech.glide.Glide;
import app.ui.adapter.PlanLoader;
import app.ui.adapter.PlanPresenter;
import app.ui.adapter.PlanView;

public class TrainingEntryView extends MainEntryBaseLayout implements PlanView {
	private TextView mPlanNameTextView;
	private Context mContext;
	private PlanLoader planListPresenter;
	private TextView mEntryNameTextView;
	private TextView mPlanProgressTextView;
	private ProgressBar mPlanProgress;
	private ImageView mPlanBg;

	public TrainingEntryView(Context context) {
		this(context, null);
	}

	public TrainingEntryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrainingEntryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.training_entry_layout, this, true);
		initViews();
		planListPresenter = new PlanPresenter(mContext, this);
	}

	/**
	 * The card starts in the add-plan state, with progress hidden until a plan loads.
	 */
	private void initViews() {
		mPlanNameTextView = (TextView) findViewById(R.id.plan_name);
		mEntryNameTextView = (TextView) findViewById(R.id.entry_name);
		mPlanProgress = (ProgressBar) findViewById(R.id.progress);
		mPlanProgressTextView = (TextView) findViewById(R.id.text_progress);
		mPlanBg = (ImageView) findViewById(R.id.plan_bg);
		mPlanNameTextView.setText(R.string.add_train_plan);
		mPlanProgress.setVisibility(View.GONE);
	}

	public void update() {
		planListPresenter.loadPlans();
	}

	/**
	 * A null plan restores the add-plan state.
	 */
	private void updatePlanInfo(Plan info) {
		if (info == null) {
			mPlanNameTextView.setText(R.string.add_train_plan);
			mPlanProgressTextView.setText("");
			mPlanProgress.setVisibility(View.GONE);
		} else {
			Glide.with(mContext).load(info.getPlan_bg()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(mPlanBg);
			mPlanProgress.setVisibility(View.VISIBLE);
			mPlanNameTextView.setText(info.getName());
			if (info.getDays() != 0) {
				// Progress counts completed days: day 4 of 10 gives (3 * 100) / 10 = 30, shown as
				// "30%". When days is 0 the progress bar and text keep their previous values.
				int progress = ((info.getDay() - 1) * 100) / info.getDays();
				mPlanProgress.setProgress(progress);
				mPlanProgressTextView.setText(String.format("%d%%", progress));
			}
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void showProgressDialog() {

	}

	@Override
	public void hideProgressDialog() {

	}

	@Override
	public void showError(RequestCode requestCode, ErrCode errCode, Object... params) {
		Log.e("TraingEntryView", errCode.Msg());
	}

	@Override
	public void onGetPlanListSuccess(List<Plan> list) {
		// The returned list is ignored; the last trained plan may be null, which shows the
		// add-plan state.
		TrainingRecordDao trainingDao = new TrainingRecordDao(mContext);
		updatePlanInfo(trainingDao.getLastTrainingPlan());
	}

	@Override
	public void onEmpty() {
		updatePlanInfo(null);
	}
}
