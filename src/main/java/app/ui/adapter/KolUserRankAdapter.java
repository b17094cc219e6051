/*
 * Lists the users ranked under a kol, with medal icons for the top three, a portrait, a score and
 * a name, and highlights the signed-in user's row. Rows come from BaseRecyclerAdapter's data via
 * getItem. The current user's id is read from UserInfoCache on every bind, and that row shows the
 * "me" string instead of the nickname.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolUserRanking;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.bumptech.glide.Glide;

public class KolUserRankAdapter extends BaseRecyclerAdapter<KolUserRanking, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Both colors are resolved once, in the constructor, from resources.
     */
    int redColor;
    int whiteColor;

    public KolUserRankAdapter(Context context) {
        this.context = context;
        redColor = this.context.getResources().getColor(R.color.default_red_color);
        whiteColor = this.context.getResources().getColor(R.color.white);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserRankViewHolder) holder, position);
    }

    public UserRankViewHolder createHolder(ViewGroup parent, int viewType) {
        return new UserRankViewHolder(LayoutInflater.from(context).inflate(R.layout.kol_user_rank_item_view, parent, false));
    }

    public void bindHolder(UserRankViewHolder holder, int position) {
        KolUserRanking ranking = (KolUserRanking) getItem(position);
        // Both rank views get their visibility set in every branch because holders are recycled.
        // Ranks 1 to 3 show gold, silver and bronze icons; rank 12 shows the text "12".
        if (ranking.getRanking() == 1) {
            holder.rankView.setVisibility(View.GONE);
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.mipmap.icon_gold);
        } else if (ranking.getRanking() == 2) {
            holder.rankView.setVisibility(View.GONE);
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.mipmap.icon_silver);
        } else if (ranking.getRanking() == 3) {
            holder.rankView.setVisibility(View.GONE);
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.mipmap.icon_bronze);
        } else {
            holder.rankView.setVisibility(View.VISIBLE);
            holder.rankImg.setVisibility(View.GONE);
            holder.rankView.setText(String.valueOf(ranking.getRanking()));
        }

        if (!TextUtils.isEmpty(ranking.getPortraits())) {
            Glide.with(context).load(ranking.getPortraits()).into(holder.userIcon);
        } else {
            // Glide.clear cancels any load still pending from the row this holder showed before,
            // so that load cannot replace the default portrait afterwards.
            Glide.clear(holder.userIcon);
            holder.userIcon.setImageResource(R.drawable.default_profile);
        }
        holder.userIcon.setUserId(ranking.getUid());
        holder.scoreView.setText(ranking.getScore() + "");
        // Compares the row's uid with the cached signed-in user id. On a match the row gets the
        // highlight background and the "me" label; the else branch restores both for recycled
        // holders.
        if (ranking.getUid() == UserInfoCache.getInstance().getUserId()) {
            holder.itemView.setBackgroundResource(R.color.default_hint_color);
            holder.userNameView.setText(R.string.me);
        } else {
            holder.itemView.setBackgroundResource(R.color.kol_item_bg);
            holder.userNameView.setText(ranking.getNickName());
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 while data is null instead of failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the row's subviews, looked up once when the holder is created.
     */
    public class UserRankViewHolder extends RecyclerView.ViewHolder {
        ImageView rankImg;
        TextView rankView, scoreView;
        CircleImageView userIcon;
        TextView userNameView;

        public UserRankViewHolder(View itemView) {
            super(itemView);
            rankImg = (ImageView) itemView.findViewById(R.id.rank_img);
            rankView = (TextView) itemView.findViewById(R.id.rank);
            userIcon = (CircleImageView) itemView.findViewById(R.id.user_icon);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            scoreView = (TextView) itemView.findViewById(R.id.score);
        }
    }

}
