/*
 * Draws seven day markers in which only days whose bean has status 1 show the complete icon. Every
 * other day, including those before startWeek, shows the unable icon, so unlike
 * WeeklyCompleteDayAdapter there is no remain state. Rows use the same weekly_complete_day_item
 * layout.
 */
package com.obmevia.virgo.ui.adapter.level;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.EveryDayDetailShowBean;

public class WeeklyNotCompleteDayAdapter extends RecyclerView.Adapter {
    /**
     * Rows whose day number is below this value show unable before any bean is checked.
     */
    private int startWeek;
    /**
     * Beans keyed by day of week and looked up with keys 1 to 7.
     */
    private SparseArrayCompat<EveryDayDetailShowBean> dayDetails = new SparseArrayCompat<>();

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
        // Position 0 is day 1, through position 6 as day 7.
        int week = position + 1;
        if (week < startWeek) {
            holder.mStateView.setImageResource(R.mipmap.target_unable);
        } else {
            EveryDayDetailShowBean day = dayDetails.get(week);
            if (day != null && day.getStatus() == 1) {
                holder.mStateView.setImageResource(R.mipmap.target_complete);
            } else {
                // Days with no bean or with any status other than 1 are shown as unable, whether
                // they are past or still to come.
                holder.mStateView.setImageResource(R.mipmap.target_unable);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always seven rows, one for each day.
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
