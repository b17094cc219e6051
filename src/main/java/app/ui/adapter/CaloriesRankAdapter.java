/*
 * Supplies the rows of a ListView calorie leaderboard, one RankingBean per row. updateRankings
 * replaces the whole list and clearRankings empties it, and both redraw. getView reuses row views
 * through a CaloriesRankHolder stored in the view tag. It fills the name, avatar, rank, score,
 * level, medal badge and flag icon, and highlights the row whose uid equals the cached current
 * user id. Tapping a row opens that user's profile, and tapping the badge opens a medal dialog.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.view.dialog.RankBadgeShowDialog;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class CaloriesRankAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The adapter's own list. updateRankings copies entries into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<RankingBean> rankings = new ArrayList<>();

    public CaloriesRankAdapter(Activity context) {
        this.activity = context;
    }

    /**
     * Null or empty input is ignored and the previous rankings stay on screen. Call clearRankings
     * to show an empty list.
     */
    public void updateRankings(List<RankingBean> rankings) {
        if (rankings == null || rankings.isEmpty()) {
            return;
        }
        this.rankings.clear();
        this.rankings.addAll(rankings);
        notifyDataSetChanged();
    }

    public void clearRankings() {
        this.rankings.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankings != null ? rankings.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRankingAt(position);
    }

    public RankingBean getRankingAt(int position) {
        return rankings != null ? rankings.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position also serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        CaloriesRankHolder holder;
        // On first use the row is inflated and its child views are cached in a holder stored as
        // the view tag. Recycled views take the holder back from the tag instead of looking the
        // views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.rank_item_v2_layout, null);
            holder = new CaloriesRankHolder();
            holder.nameText = ((TextView) convertView.findViewById(R.id.user_name));
            holder.iconView = ((CircleImageView) convertView.findViewById(R.id.user_icon));
            holder.rankText = ((TextView) convertView.findViewById(R.id.rank));
            holder.caloriesText = ((TextView) convertView.findViewById(R.id.calories));
            holder.levelText = (TextView) convertView.findViewById(R.id.level);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.badgeView);
            holder.kolsView = (ImageView) convertView.findViewById(R.id.isKolsView);
            convertView.setTag(holder);
        } else {
            holder = ((CaloriesRankHolder) convertView.getTag());
        }

        final RankingBean ranking = getRankingAt(position);
        holder.nameText.setText(ranking.getNickName());
        if (!TextUtils.isEmpty(ranking.getPortraits())) {
            Glide.with(activity).load(ranking.getPortraits()).into(holder.iconView);
        } else {
            Glide.clear(holder.iconView);
            holder.iconView.setImageResource(R.drawable.default_profile);
        }
        // Appending "" turns the int into text. Passed alone, the int would make setText look it
        // up as a string resource id.
        holder.rankText.setText(ranking.getRanking() + "");
        holder.caloriesText.setText(CalorieFormatter.formatCalories(ranking.getScore()));
        holder.iconView.setUserId(ranking.getUid());

        final UserMedalShowBean userMedalShowBean = ranking.getUserMedalShowBean();
        if (userMedalShowBean != null) {
            holder.badgeView.setVisibility(View.VISIBLE);
            Glide.with(VirgoApp.getInstance().getApplicationContext())
                    .load(userMedalShowBean.getIcon())
                    .centerCrop()
                    .fitCenter()
                    .into(holder.badgeView);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        // For example, a training level of 5 shows as "Lv.5".
        holder.levelText.setText("Lv." + ranking.getTrainingLevel());

        holder.kolsView.setVisibility(ranking.getIsKols() == 1 ? View.VISIBLE : View.GONE);
        // Every style property is set in both branches. This way a recycled row that once showed
        // the current user loses its red text and border.
        if (ranking.getUid() == UserInfoCache.getInstance().getUserId()) {
            int color = activity.getResources().getColor(R.color.default_red_color);
            holder.rankText.setTextColor(color);
            holder.nameText.setTextColor(color);
            holder.caloriesText.setTextColor(color);
            holder.iconView.setBorderWidth(2);
            holder.iconView.setBorderColor(color);
        } else {
            int color = activity.getResources().getColor(R.color.white);
            holder.rankText.setTextColor(color);
            holder.caloriesText.setTextColor(color);

            color = activity.getResources().getColor(R.color.gray);
            holder.nameText.setTextColor(color);
            holder.iconView.setBorderWidth(0);
            holder.iconView.setBorderColor(color);
        }

        // Both listeners are set on every bind so that they capture this position's ranking and
        // badge, not those of the row the view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("uid", ranking.getUid());
                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtras(bundle);
                // The new-task flag is added to the intent before the profile screen is started.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        holder.badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMedalDialog(userMedalShowBean);
            }
        });

        return convertView;
    }

    /**
     * Shows the badge in a RankBadgeShowDialog through the activity's fragment manager, under the
     * tag "medal".
     */
    private void showMedalDialog(UserMedalShowBean userMedalShowBean) {
        RankBadgeShowDialog.newInstance(userMedalShowBean).show(activity.getFragmentManager(), "medal");
    }

    static class CaloriesRankHolder {
        public TextView rankText;
        public TextView nameText;
        public CircleImageView iconView;
        public TextView caloriesText;
        public TextView levelText;
        public ImageView badgeView;
        public ImageView kolsView;

        private CaloriesRankHolder() {
        }
    }

}
