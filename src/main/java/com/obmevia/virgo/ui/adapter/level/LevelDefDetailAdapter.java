/*
 * Fills a RecyclerView with one row per TrainingLevelDef, showing its level label, title, image
 * and the goals for reaching it. setLevels stores the list and redraws, and getItemCount and
 * getLevelDef read that same list, so nothing shows until a non-null list is given. Each row picks
 * its image from the user's sex value in UserInfoCache. The first row shows a fixed new-user text
 * and hides the weekly and total rows, while each later row takes its daily, weekly and total-week
 * goals from the entry one position earlier.
 */
package com.obmevia.virgo.ui.adapter.level;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

import com.bumptech.glide.Glide;

public class LevelDefDetailAdapter extends RecyclerView.Adapter {
    /**
     * Used for Glide image loads and for looking up the goal format strings.
     */
    private Context context;
    private List<TrainingLevelDef> levels;

    public LevelDefDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored, so the previous list and rows stay on screen. The caller's list is
     * kept as given, so later changes to it appear only after another notify.
     */
    public void setLevels(List<TrainingLevelDef> levels) {
        if (levels != null) {
            this.levels = levels;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when no list is set or the index is past the last entry.
     */
    private TrainingLevelDef getLevelDef(int index) {
        if (levels == null || index > levels.size() - 1) {
            return null;
        } else {
            return levels.get(index);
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
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_def_detail_item, parent, false);
        return new ItemViewHolder(childView);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        TrainingLevelDef levelDef = getLevelDef(position);
        // The label is "LV" followed by the level number, e.g. level 3 shows "LV3".
        holder.mLevelView.setText(levelDef == null ? null : "LV" + levelDef.getLevel());
        holder.mLevelTitleView.setText(levelDef == null ? null : levelDef.getTitle());

        String imgUrlStr = null;

        // For any sex value other than 1, the female image URL is used if it is non-empty,
        // otherwise the general one. For value 1 the general image is always used.
        if(UserInfoCache.getInstance().getSex() != 1) {
            if(TextUtils.isEmpty(levelDef.getLevelImg4female())) {
                imgUrlStr = levelDef.getLevelImg();
            } else {
                imgUrlStr = levelDef.getLevelImg4female();
            }
        } else {
            imgUrlStr = levelDef.getLevelImg();
        }

        // An empty or null URL skips the Glide load.
        if (!TextUtils.isEmpty(imgUrlStr)) {
            Glide.with(context)
                    .load(imgUrlStr)
                    .into(holder.mLevelImgView);
        }

        // The first row has no earlier entry to take goals from, so only the new-user text is
        // shown.
        if(position == 0) {
            holder.mDailyGoalView.setText(R.string.new_user_level);
            holder.mWeeklyDaysParentView.setVisibility(View.GONE);
            holder.mTotalWeekParentView.setVisibility(View.GONE);
        } else {
            // The goals for reaching this level come from the preceding entry
            TrainingLevelDef nextLevelDef = getLevelDef(position - 1);
            // Rows are recycled, so the weekly and total rows must be made visible again after a
            // first-row bind hid them.
            holder.mWeeklyDaysParentView.setVisibility(View.VISIBLE);
            // Daily calories are divided by 1000 before being put into the format string, e.g.
            // 250000 becomes 250.
            holder.mDailyGoalView.setText(nextLevelDef == null ? null : String.format(context.getString(R.string.level_daily_calories), nextLevelDef.getDailyCaloriesExpend() / 1000));
            holder.mWeeklyGoalView.setText(nextLevelDef == null ? null : String.format(context.getString(R.string.level_weekly_days), nextLevelDef.getFitnessDay()));
            holder.mTotalWeekParentView.setVisibility(View.VISIBLE);
            // A cycle of one week uses the singular string, and longer cycles use the plural. E.g.
            // 1 gives level_total_one_week and 4 gives level_total_weeks filled with 4.
            int weekResId = nextLevelDef.getTrainingCycleWeek() > 1 ? R.string.level_total_weeks : R.string.level_total_one_week;
            holder.mTotalWeekView.setText(levelDef == null ? null : String.format(context.getString(weekResId), nextLevelDef.getTrainingCycleWeek()));
        }
    }

    @Override
    public int getItemCount() {
        return levels == null ? 0 : levels.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.level)
        TextView mLevelView;

        @BindView(R.id.title)
        TextView mLevelTitleView;

        @BindView(R.id.level_img)
        ImageView mLevelImgView;

        @BindView(R.id.desc_1)
        TextView mDailyGoalView;

        @BindView(R.id.row_2)
        View mWeeklyDaysParentView;

        @BindView(R.id.desc_2)
        TextView mWeeklyGoalView;

        @BindView(R.id.row_3)
        View mTotalWeekParentView;

        @BindView(R.id.desc_3)
        TextView mTotalWeekView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
