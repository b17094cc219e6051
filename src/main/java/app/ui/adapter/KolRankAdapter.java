/*
 * Lists kol rankings in a RecyclerView. Each row shows a medal icon for the top three places and
 * the rank number otherwise, plus a banner, user count, score, name and live badge. Rows come from
 * BaseRecyclerAdapter's data through getItem. selectedKolId marks one kol whose row gets a
 * highlight background, and tapping any row opens the kol detail screen with its id, rank and
 * score.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolRanking;
import com.obmevia.virgo.ui.activity.kol.KolDetailActivity;
import com.obmevia.virgo.ui.widget.NumberOutstandingTextView;
import com.bumptech.glide.Glide;

public class KolRankAdapter extends BaseRecyclerAdapter<KolRanking, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stays -1 until setSelectedKolId is called. A row is highlighted only when its kol id equals
     * this value, and the setter does not notify, so the caller must refresh the list after
     * changing it.
     */
    private int selectedKolId = -1;

    public KolRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        super.clear();
    }

    public void setSelectedKolId(int selectedKolId) {
        this.selectedKolId = selectedKolId;
    }

    public int getSelectedKolId() {
        return selectedKolId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RankViewHolder) holder, position);
    }

    public RankViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(context).inflate(R.layout.kol_rank_item_view, parent, false));
    }

    public void bindHolder(RankViewHolder holder, int position) {
        final KolRanking ranking = (KolRanking) getItem(position);
        // Every branch sets the visibility of both rankView and rankImg because holders are
        // recycled: a row that last showed a medal must show the number again, and the reverse.
        // Ranks 1, 2 and 3 get gold, silver and bronze; rank 7 hides the image and shows "7".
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
        Glide.with(context).load(ranking.getBanner()).into(holder.bannerView);
        // Counts are turned into strings so that setText does not read them as resource ids.
        holder.userNumView.setText(ranking.getUserNum() + "");
        holder.scoreView.setText(ranking.getScore() + "");
        // The background is set in both branches so that a recycled row does not keep the
        // highlight of the kol it showed before.
        if (selectedKolId == ranking.getKolId()) {
            holder.itemView.setBackgroundResource(R.color.default_hint_color);
            holder.kolName.setText(ranking.getName());
        } else {
            holder.itemView.setBackgroundResource(R.color.kol_item_bg);
            holder.kolName.setText(ranking.getName());
        }
        // Any positive live status shows the live badge; zero or less hides it.
        holder.liveView.setVisibility(ranking.getLiveStatus() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(ranking);
            }
        });
    }

    /**
     * Unlike the poster adapter, this adds no FLAG_ACTIVITY_NEW_TASK, so context is expected to be
     * an Activity here.
     */
    private void openDetail(final KolRanking ranking) {
        Intent intent = new Intent(context, KolDetailActivity.class);
        intent.putExtra("kol_id_key", ranking.getKolId());
        intent.putExtra("kol_rank_key", ranking.getRanking());
        intent.putExtra("kol_score_key", ranking.getScore());
        context.startActivity(intent);
    }

    /**
     * Looks up the row's subviews once per inflated layout so that binding does not repeat
     * findViewById.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        ImageView rankImg;
        TextView rankView;
        TextView kolName;
        TextView scoreView;
        NumberOutstandingTextView userNumView;
        ImageView bannerView;
        TextView liveView;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankImg = (ImageView) itemView.findViewById(R.id.rank_img);
            rankView = (TextView) itemView.findViewById(R.id.rank);
            kolName = (TextView) itemView.findViewById(R.id.kol_name);
            scoreView = (TextView) itemView.findViewById(R.id.score);
            userNumView = (NumberOutstandingTextView) itemView.findViewById(R.id.user_num);
            bannerView = (ImageView) itemView.findViewById(R.id.kol_banner);
            liveView = (TextView) itemView.findViewById(R.id.live);
        }
    }

}
