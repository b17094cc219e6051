/*
 * Lists training levels as rows the user can pick from and tracks one selected level number.
 * setLevels supplies the list and the starting selection. Each bind draws the title and a
 * sex-dependent image, then marks the row as selected when its level equals selectedLevel. Tapping
 * a row stores that row's level and redraws every row, so the highlight moves to it.
 * getSelectedLevel returns the current choice, or -1 while there are no levels.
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

public class SelectTargetLevelAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TrainingLevelDef> levels;
    /**
     * Holds a level number, not a list position. Every row whose level equals it is drawn as
     * selected.
     */
    private int selectedLevel;

    public SelectTargetLevelAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored, and then selectedLevel keeps its previous value as well.
     */
    public void setLevels(List<TrainingLevelDef> levels, int selectedLevel) {
        if (levels != null) {
            this.levels = levels;
            this.selectedLevel = selectedLevel;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when no list is set or the index is past the end.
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
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_target_level_item, parent, false);
        return new ItemViewHolder(childView);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        TrainingLevelDef level = getLevelDef(position);
        holder.mLevelTitleView.setText(level == null ? null : level.getTitle());

        String imgUrlStr = null;

        // For any sex value other than 1, the female image is preferred if non-empty, otherwise
        // the general image. For 1 the general image is always used.
        if(UserInfoCache.getInstance().getSex() != 1) {
            if(TextUtils.isEmpty(level.getLevelImg4female())) {
                imgUrlStr = level.getLevelImg();
            } else {
                imgUrlStr = level.getLevelImg4female();
            }
        } else {
            imgUrlStr = level.getLevelImg();
        }

        if (!TextUtils.isEmpty(imgUrlStr)) {
            Glide.with(context)
                    .load(imgUrlStr)
                    .into(holder.mLevelImgView);
        }
        // Both branches set the icon and the background, so a recycled row never keeps the state
        // of the row it last showed.
        if (selectedLevel == level.getLevel()) {
            holder.mSelectBtn.setImageResource(R.mipmap.kol_selected);
            holder.mItemView.setBackground(context.getResources().getDrawable(R.drawable.kol_item_bg_selected));
        } else {
            // Resource id 0 clears the icon.
            holder.mSelectBtn.setImageResource(0);
            holder.mItemView.setBackground(context.getResources().getDrawable(R.drawable.kol_item_bg_normal));
        }

        // A new listener is set on each bind, so a recycled holder always reports the level it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedLevel = level.getLevel();
                // Redrawing all rows clears the old highlight and sets the new one in a single
                // pass.
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectedLevel() {
        // -1 means no list or an empty list. Otherwise the value is the last level set or tapped.
        return levels == null || levels.isEmpty() ? -1 : selectedLevel;
    }

    @Override
    public int getItemCount() {
        return levels == null ? 0 : levels.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mLevelTitleView;

        @BindView(R.id.level_img)
        ImageView mLevelImgView;

        @BindView(R.id.level_item)
        View mItemView;

        @BindView(R.id.select_btn)
        ImageView mSelectBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
