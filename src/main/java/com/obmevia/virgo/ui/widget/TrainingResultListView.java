/*
 * Shows the results of one loop of a training plan as an expanded ExpandableListView under an
 * optional loop title. The constructor inflates the layout into this view and attaches a
 * TrainResultAdapter. showData binds a plan and a loop index, refreshes the adapter and expands
 * each group.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.training.PlanStepWrapper;

import app.ui.adapter.TrainResultAdapter;

public class TrainingResultListView extends LinearLayout {

	private Context mContext;
	private TextView mTitleTextView;
	private ExpandableListView mListView;
	private TrainResultAdapter mAdapter;

	public TrainingResultListView(Context context) {
		this(context, null);
	}

	public TrainingResultListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrainingResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R

				.layout.train_result_listview_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.loop_title);
		mListView = (ExpandableListView) findViewById(R.id.train_item_list);
		mAdapter = new TrainResultAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// Returning true consumes group clicks, so a tap never collapses the groups that showData
		// expands.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	public void showData(PlanStepWrapper siblingPlanWrapper, int loopIndex) {
		if (siblingPlanWrapper == null || loopIndex < 0) {
			return;
		}
		// A single-loop plan hides the title. Otherwise the index is shown 1-based, so loopIndex 0
		// of 3 loops passes 1 and 3 to the loop_format string.
		if (siblingPlanWrapper.getTotalLoop() == 1) {
			mTitleTextView.setVisibility(GONE);
		} else {
			String format = mContext.getResources().getString(R.string.loop_format, (loopIndex + 1), siblingPlanWrapper.getTotalLoop());
			mTitleTextView.setText(format);
		}
		mAdapter.bindPlan(siblingPlanWrapper, loopIndex);
		mAdapter.notifyDataSetChanged();
		// Expanding has to follow binding and notifyDataSetChanged so that getGroupCount reflects
		// the newly bound plan.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}

	public TrainResultAdapter getAdapter() {
		return mAdapter;
	}
}
