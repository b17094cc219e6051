/*
 * Draws seven day markers for the current week of a training plan. setTraining rebuilds dayDetails
 * keyed by each bean's day of week and records the start day from the training start time. Each
 * row maps its position to day 1 to 7 and picks an icon: days before the start day show unable,
 * days whose bean has status 1 show complete, other past days show unable, and today and later
 * show remain. For example, with start day 3 and today 5, day 1 is unable, day 3 with status 1 is
 * complete, day 4 with no bean is unable and day 6 is remain.
 */
package com.obmevia.virgo.ui.adapter.level;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.EveryDayDetailShowBean;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;

import app.ui.adapter.DateUtils2;

public class WeeklyCompleteDayAdapter extends RecyclerView.Adapter {
    private Context context;
    private int startWeek;
    /**
     * Today's day of week, worked out once in the constructor and not refreshed afterwards.
     */
    private int currentWeek;
    private SparseArrayCompat<EveryDayDetailShowBean> dayDetails = new SparseArrayCompat<>();

    public WeeklyCompleteDayAdapter(Context context) {
        this.context = context;
        // The clock is in milliseconds, so it is divided by 1000 to give the seconds that
        // getDayOfWeek takes here.
        this.currentWeek = DateUtils2.getDayOfWeek(System.currentTimeMillis() / 1000);
    }

    public void setTraining(UserInfoOfTraining training) {
        // The map is cleared first, so a null or incomplete training leaves every day without
        // detail. startWeek keeps its last value in that case.
        dayDetails.clear();
        if (training != null && training.getDayDetailShowBean() != null && training.getDayDetailShowBean().getEveryDayDetailShowBeans() != null) {
            startWeek = DateUtils2.getDayOfWeek(training.getStartTime() / 1000);
            for (EveryDayDetailShowBean day : training.getDayDetailShowBean().getEveryDayDetailShowBeans()) {
                Log.e("WeekAdapter", day.toString());
                // When two beans share a day of week, the later one replaces the earlier one.
                dayDetails.put(day.getDayOfWeek(), day);
            }
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weekly_complete_day_item, parent, false);
        return new ItemViewHolder(childView);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        // Position 0 is day 1, so the keys looked up run from 1 to 7.
        int week = position + 1;
        if (week < startWeek) {
            holder.mStateView.setImageResource(R.mipmap.target_unable);
        } else {
            EveryDayDetailShowBean day = dayDetails.get(week);
            if (day != null && day.getStatus() == 1) {
                holder.mStateView.setImageResource(R.mipmap.target_complete);
            } else {
                if (week < currentWeek) {
                    holder.mStateView.setImageResource(R.mipmap.target_unable);
                } else {
                    holder.mStateView.setImageResource(R.mipmap.target_remain);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always seven rows, one per day of the week, whatever data is set.
        return 7;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.complete_state)
        ImageView mStateView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
