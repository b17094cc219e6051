/*
 * Supplies the rows of a ListView leaderboard, one RankingBean per row. Each score is shown with a
 * unit label chosen by countMode. updateRankings replaces the whole list and clearRankings empties
 * it, and both redraw. getView reuses row views through a tagged RankHolder and highlights the row
 * of the cached current user. Tapping a row opens that user's profile, and tapping the badge opens
 * a medal dialog.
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

public class RankAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The adapter's own list. updateRankings copies entries into it rather than keeping the
     * caller's list.
     */
    private List<RankingBean> rankings = new ArrayList<>();

    /**
     * When true, the score label uses the count unit string, and otherwise the days unit.
     */
    private boolean countMode;

    public boolean getCountMode() {
        return countMode;
    }

    /**
     * Does not redraw. The new unit appears only on rows bound afterwards, unless the caller
     * refreshes the list.
     */
    public void setCountMode(boolean mode) {
        this.countMode = mode;
    }

    public RankAdapter(Activity activity) {
        this.activity = activity;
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
        RankHolder holder;
        // On first use the row is inflated and its child views are cached in a holder stored as
        // the view tag. Recycled views take the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.rank_item_v2_layout, null);
            holder = new RankHolder();
            holder.nameText = ((TextView) convertView.findViewById(R.id.user_name));
            holder.iconView = ((CircleImageView) convertView.findViewById(R.id.user_icon));
            holder.rankText = ((TextView) convertView.findViewById(R.id.rank));
            holder.caloriesText = ((TextView) convertView.findViewById(R.id.calories));
            holder.levelText = (TextView) convertView.findViewById(R.id.level);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.badgeView);
            holder.kolsView = (ImageView) convertView.findViewById(R.id.isKolsView);
            convertView.setTag(holder);
        } else {
            holder = ((RankHolder) convertView.getTag());
        }

        final RankingBean ranking = getRankingAt(position);
        holder.nameText.setText(ranking.getNickName());
        if (!TextUtils.isEmpty(ranking.getPortraits())) {
            Glide.with(activity).load(ranking.getPortraits()).into(holder.iconView);
        } else {
            // Clearing the Glide request keeps an avatar still loading for the row's previous user
            // from replacing the default image.
            Glide.clear(holder.iconView);
            holder.iconView.setImageResource(R.drawable.default_profile);
        }
        // Appending "" turns the int into text. Passed alone, the int would make setText look it
        // up as a string resource id.
        holder.rankText.setText(ranking.getRanking() + "");

        // For example, a score of 12 with countMode on shows as "12", a space, and then the count
        // string.
        holder.caloriesText.setText(ranking.getScore() + " " +
                (getCountMode() ? activity.getResources().getString(R.string.count) : activity.getResources().getString(R.string.days)));
        holder.iconView.setUserId(ranking.getUid());

        final UserMedalShowBean userMedalShowBean = ranking.getUserMedalShowBean();
        if (userMedalShowBean != null) {
            holder.badgeView.setVisibility(View.VISIBLE);
            Glide.with(VirgoApp.getInstance().getApplicationContext())
                    .load(userMedalShowBean.getIcon())
                    .into(holder.badgeView);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        holder.levelText.setText("Lv." + ranking.getTrainingLevel());

        holder.kolsView.setVisibility(ranking.getIsKols() == 1 ? View.VISIBLE : View.GONE);

        // Colours and border are set in both branches so that a recycled row loses the
        // current-user highlight.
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

        // Listeners are set on every bind so that they capture this position's ranking and badge,
        // not those of the row the view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("uid", ranking.getUid());
                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtras(bundle);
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

    static class RankHolder {
        public TextView rankText;
        public TextView nameText;
        public CircleImageView iconView;
        public TextView caloriesText;
        public TextView levelText;
        public ImageView badgeView;
        public ImageView kolsView;

        private RankHolder() {
        }
    }

}
