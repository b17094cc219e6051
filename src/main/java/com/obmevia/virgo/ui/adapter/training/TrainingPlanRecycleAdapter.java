/*
 * Lists training plans the user has not joined yet. setPlans takes a non-null list and removes, in
 * place, any plan whose id matches one of PlanDao's stored plans, then redraws. Each row shows the
 * narrow background image, name, attendee count, length, daily time and calories, and difficulty.
 * A tap opens PlanAttendedActivity for plans with status 1 and PlanToAttendActivity for every
 * other status.
 */
package com.obmevia.virgo.ui.adapter.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.obmevia.virgo.ui.activity.training.PlanAttendedActivity;
import com.obmevia.virgo.ui.activity.training.PlanToAttendActivity;
import com.obmevia.virgo.ui.widget.imageview.AspectRatioImageView;
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.Iterator;
import java.util.List;

import com.bumptech.glide.Glide;

/**
 * This is a adapter class used for handling plans.
 */
public class TrainingPlanRecycleAdapter extends
		RecyclerView.Adapter<TrainingPlanRecycleAdapter.PlanViewHolder> {

	private boolean isEnglish;
	private Context context;
	private List<Plan> plans;

	public TrainingPlanRecycleAdapter(Context context) {
		this.context = context;
		isEnglish = LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN);
	}

	/**
	 * A null list is ignored, so the previous list and rows stay in place.
	 */
	public void setPlans(List<Plan> plans) {
		if (plans != null) {
			this.plans = plans;
			removeJoinedPlans();
		}
	}

	/**
	 * Removes entries through the iterator, so the list the caller passed to setPlans is itself
	 * changed. Each plan is compared by id with every stored plan, and the adapter redraws even
	 * when nothing is removed.
	 */
	public void removeJoinedPlans() {
		List<Plan> myPlans = new PlanDao(context).getMyPlans();
		if (plans != null && myPlans != null) {
			Iterator<Plan> iterator = plans.iterator();
			while (iterator.hasNext()) {
				Plan plan = iterator.next();
				boolean isFound = false;
				for (Plan myPlan : myPlans) {
					if (plan.getId() == myPlan.getId()) {
						isFound = true;
						break;
					}
				}
				if (isFound) {
					iterator.remove();
				}
			}
		}
		super.notifyDataSetChanged();
	}

	public int getPlanCount() {
		return plans != null ? plans.size() : 0;
	}

	public Plan getPlan(int position) {
		return plans != null ? plans.get(position) : null;
	}

	/**
	 * Reads the status from the list at the time of the call and returns 0 when there is no list.
	 */
	private int getPlanStatus(int position) {
		return plans != null ? plans.get(position).getStatus() : 0;
	}

	@Override
	public void onBindViewHolder(final PlanViewHolder holder, int position) {
		bindPlanItem(holder, position);
	}

	@Override
	public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPlanViewHolder(parent, viewType);
	}

	public PlanViewHolder createPlanViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.plan_item_view, parent, false);
		PlanViewHolder holder = new PlanViewHolder(view);
		return holder;
	}

	public void bindPlanItem(PlanViewHolder holder, final int position) {
		final Plan plan = getPlan(position);
		if (plan != null) {
			String planBg = plan.getPlan_bg();
			if (planBg != null) {
				// Adds "_narrow" before the last extension, so "a/b.png" is loaded as
				// "a/b_narrow.png".
				int index = planBg.lastIndexOf(".");
				String planBgValue = planBg.substring(0, index);
				String typeValue = planBg.substring(index + 1,
						planBg.length());
				Glide.with(context)
						.load(planBgValue + "_narrow" + "."
								+ typeValue).into(holder.planBg);
			}
			holder.planName.setText(plan.getName());
			holder.attenddings.setText(String.format(context.getString(R.string.training_plan_attendings), plan.getAttendings()));
			StringBuilder sb =new StringBuilder();
			// In English, more than one day adds "s": 5 gives "5 " plus the day string plus "s".
			sb.append(plan.getDays()).append(" ").append(context.getString(R.string.day));
			if(isEnglish && plan.getDays() > 1){
				sb.append("s");
			}
			holder.daysInfo.setText(sb.toString());
			// Average duration is divided by 60 as an integer before formatting, so 90 gives 1.
			holder.timeInfo.setText(String.format(context.getString(R.string.plan_info_daily_time), plan.getAverage_duration() / 60));
			holder.caloriesInfo.setText(String.format(context.getString(R.string.plan_info_daily_cal), plan.getCalories()));
			if(plan.getDifficulty() == 1){
				holder.levelTextView.setText(R.string.programs_beginner);
			}else if(plan.getDifficulty() == 2){
				holder.levelTextView.setText(R.string.programs_intermediate);
			}else if(plan.getDifficulty() == 3){
				holder.levelTextView.setText(R.string.programs_advanced);
			}
			// The status is read when the row is tapped, using the position captured at bind time.
			// The two activities receive the plan differently: one gets it inside a Bundle extra
			// named "bundle", the other gets the bundle's entries merged straight into the intent
			// extras.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					if (getPlanStatus(position) == 1) {
						bundle.putParcelable("plan", plan);
						Intent intent = new Intent(context, PlanAttendedActivity.class);
						intent.putExtra("bundle",bundle);
						context.startActivity(intent);
					} else {
						bundle.putParcelable("plan", plan);
						Intent intent = new Intent(context, PlanToAttendActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return plans == null ? 0 : plans.size();
	}

	public class PlanViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.level) TextView levelTextView;
		@BindView(R.id.info_days) TextView daysInfo;
		@BindView(R.id.info_day_average_time) TextView timeInfo;
		@BindView(R.id.info_day_average_calorie) TextView caloriesInfo;
		@BindView(R.id.program_name) TextView planName;
		@BindView(R.id.attendings) TextView attenddings;
		@BindView(R.id.plan_bg) AspectRatioImageView planBg;
		public PlanViewHolder(View itemView) {
			super(itemView);
			// Unlike MyPlanRecycleAdapter, the returned Unbinder is not kept, so these bindings
			// are never released.
			ButterKnife.bind(this, itemView);
		}
	}
}
