/*
 * Shows the user's joined training plans in a RecyclerView. Each row gets its background image
 * loaded through Glide, a name, a round label, a difficulty level, day and progress figures, and
 * minutes and calories for the current day. Those last two come from the local PlanDayItemDao; if
 * the database has no entry, a Volley PlanDayItemRequest is sent and the row is filled once the
 * response arrives, but only if the holder still shows the same plan. Tapping a row opens
 * PlanAttendedActivity with the plan passed as a Parcelable.
 */
package com.obmevia.virgo.ui.adapter.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanDayItemDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.training.PlanDayItemRequest;
import com.obmevia.virgo.net.training.PlanDayItemResponse;
import com.obmevia.virgo.ui.activity.training.PlanAttendedActivity;
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.List;

import com.android.volley.Response;
import com.bumptech.glide.Glide;

/**
 * Provides a way for handling plans.
 *
 */
public class MyPlanRecycleAdapter extends
		RecyclerView.Adapter<MyPlanRecycleAdapter.PlanViewHolder> {
	private Context context;
	private List<Plan> plans;
	/**
	 * Worked out once in the constructor. It controls English-only plural and spacing rules in the
	 * round and calorie text.
	 */
	private boolean isEnglish;
	/**
	 * Overwritten by each new PlanViewHolder, so it holds only the binding of the most recently
	 * created holder.
	 */
	private Unbinder unbinder;

	public MyPlanRecycleAdapter(Context context) {
		this.context = context;
		isEnglish = LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN);
	}

	/**
	 * Stores the caller's list as given and redraws every row.
	 */
	public void setPlans(List<Plan> plans) {
		this.plans = plans;
		super.notifyDataSetChanged();
	}

	/**
	 * Returns null only when no list has been set; an out-of-range position still throws from
	 * List.get.
	 */
	public Plan getPlan(int position) {
		return plans != null ? plans.get(position) : null;
	}

	/**
	 * Returns type 1 only when position equals the list size; every other position keeps the
	 * default type.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == plans.size()) {
			return 1;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public void onBindViewHolder(final PlanViewHolder holder, int position) {
		bindPlanItem(holder, position);
	}

	@Override
	public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPlanViewHolder(parent, viewType);
	}

	/**
	 * Only the binding stored in unbinder is released here, which is the most recently created
	 * holder's.
	 */
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		if (unbinder != null)
			unbinder.unbind();
		super.onDetachedFromRecyclerView(recyclerView);
	}

	public PlanViewHolder createPlanViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.plan_attended_item_view, parent, false);
		PlanViewHolder holder = new PlanViewHolder(view);
		return holder;
	}

	/**
	 * Does nothing for a null plan, which happens when no list is set.
	 */
	public void bindPlanItem(PlanViewHolder holder, int position) {
		final Plan plan = getPlan(position);
		if (plan != null) {
			String planBg = plan.getPlan_bg();
			if (planBg != null) {
				// Inserts "_narrow" before the last extension, so "img/plan.jpg" is loaded as
				// "img/plan_narrow.jpg".
				int index = planBg.lastIndexOf(".");
				String planBgValue = planBg.substring(0, index);
				String typeValue = planBg.substring(index + 1,
						planBg.length());
				Glide.with(context)
						.load(planBgValue + "_narrow" + "." + typeValue)
						.placeholder(R.drawable.default_video_preview).into(holder.planBg);
			}
			holder.planName.setText(plan.getName());
			bindRound(plan,holder);
			// Difficulty 1 to 3 maps to a level string; any other value leaves the level text as
			// it was.
			if(plan.getDifficulty() == 1){
				holder.levelView.setText(R.string.programs_beginner);
			}else if(plan.getDifficulty() == 2){
				holder.levelView.setText(R.string.programs_intermediate);
			}else if(plan.getDifficulty() == 3){
				holder.levelView.setText(R.string.programs_advanced);
			}
			StringBuilder sb =new StringBuilder();
			// For day 3 of 10 this shows "3/10" followed by the day string.
			sb.append(plan.getDay()).append("/").append(plan.getDays()).append(context.getString(R.string.day));
			holder.dayInfo.setText(sb.toString());

			// May finish later, through a network callback, after this method has returned.
			bindDayItem(holder,plan);
			final int progress;
			// The multiplication happens before the integer division, and the current day counts
			// as not yet done. With day 3 of 10 this gives 100*2/10 = 20. The final day is shown
			// as 100, and days = 0 gives 0 to avoid dividing by zero.
			if(plan.getDays() == 0){
				progress = 0;
			}else{
				if(plan.getDay() == plan.getDays()){
					progress = 100 * 1;
				}else {
					progress = 100 * (plan.getDay() - 1) / plan.getDays();
				}
			}
			holder.progressBar.setProgress(progress);
			StringBuilder builder = new StringBuilder();
			builder.append(context.getString(R.string.progress)).append(":").append(progress).append("%");
			holder.progressInfo.setText(builder.toString());
			// The final plan captured here is the one sent to PlanAttendedActivity under "plan",
			// wrapped in a Bundle extra named "bundle".
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("plan", plan);
					Intent intent = new Intent(context, PlanAttendedActivity.class);
					intent.putExtra("bundle",bundle);
					context.startActivity(intent);
				}
			});

		}
	}

	/**
	 * Round 1 or less hides the label. Round 3 formats the string with 2, and in English also
	 * appends 's'.
	 */
	private void bindRound(Plan plan, PlanViewHolder holder) {
		if(plan.getRound() <= 1){
			holder.roundView.setVisibility(View.GONE);
		}else{
			holder.roundView.setVisibility(View.VISIBLE);
			String roundTxt = context.getString(R.string.training_plan_round);
			String roundStr = String.format(roundTxt, plan.getRound() - 1);
			if(plan.getRound() > 2 && isEnglish){
				roundStr += 's';
			}
			holder.roundView.setText(roundStr);
		}
	}

	/**
	 * Looks up the day item by plan id and current day in the database, and binds it right away
	 * when it is found.
	 */
	private void bindDayItem(final PlanViewHolder holder, final Plan plan) {
		PlanDayItem planDayItem = new PlanDayItemDao(context).getPlanDayItem(plan.getId(), plan.getDay());
		if (planDayItem == null) {
			// Not cached yet: fetch it, then read it back from the database
			VolleyRequestManager.addRequest(
					new PlanDayItemRequest(plan.getId(), new Response.Listener<PlanDayItemResponse>() {
						@Override
						public void onResponse(PlanDayItemResponse response) {
							// The response itself is not read. The item is read from the database
							// again, so it only shows up if that record has been stored by the
							// time this runs.
							PlanDayItem dayItem = new PlanDayItemDao(context).getPlanDayItem(plan.getId(), plan.getDay());
							int pos = holder.getAdapterPosition();
							// A recycled holder may now show another row, so binding happens only
							// if its current position still maps to this exact plan instance.
							if (dayItem != null && pos != RecyclerView.NO_POSITION && getPlan(pos) == plan) {
								bindDayItemInfo(dayItem,holder);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors are ignored; the row keeps its current info.
						}
					}));
		} else {
			bindDayItemInfo(planDayItem,holder);
		}
	}

	private void bindDayItemInfo(PlanDayItem dayItem,PlanViewHolder holder){
		// Total time is in seconds and divided as integers, so 150 shows as 2 minutes.
		int totalTime = dayItem.getTotal_time() / 60;
		holder.minInfo.setText(totalTime + context.getString(R.string.minute_ab));
		StringBuilder builder = new StringBuilder();
		builder.append(dayItem.getKcal());
		// English gets a space between the number and the calorie unit; other languages do not.
		if(isEnglish){
			builder.append(" ");
		}
		builder.append(context.getString(R.string.calorie));
		holder.calorieInfo.setText(builder);
	}

	@Override
	public int getItemCount() {
		return plans == null ? 0 : plans.size();
	}

	public class PlanViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.plan_name) TextView planName;
		@BindView(R.id.round) TextView roundView;
		@BindView(R.id.progressBar) ProgressBar progressBar;
		@BindView(R.id.level) TextView levelView;
		@BindView(R.id.info_day) TextView dayInfo;
		@BindView(R.id.info_minute) TextView minInfo;
		@BindView(R.id.info_calorie) TextView calorieInfo;
		@BindView(R.id.info_progress) TextView progressInfo;
		@BindView(R.id.plan_bg) ImageView planBg;
		public PlanViewHolder(View itemView) {
			super(itemView);
			// Stores this holder's binding in the adapter's shared field, replacing any earlier
			// one.
			unbinder = ButterKnife.bind(this,itemView);
		}
	}
}
