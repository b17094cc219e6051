/*
 * Shows a ranking list in a RecyclerView, one row per PkActivityRanking, with portrait, nickname,
 * count and rank. setRankings swaps in the list and redraws every row. Rows come from a single
 * layout, so onBindViewHolder can cast every holder to RankingViewHolder. The four rank badges are
 * decoded once and shared by all rows, and bindRanking picks one by rank.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.SimpleUserInfo;
import com.obmevia.virgo.net.challenge.PkActivityRanking;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.util.List;
import com.bumptech.glide.Glide;

public class PkRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<PkActivityRanking> rankings;
    private Bitmap goldBitmap;
    private Bitmap silverBitmap;
    private Bitmap bronzeBitmap;
    private Bitmap borderBitmap;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRanking((RankingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankingViewHolder(parent, viewType);
    }

    public void setRankings(List<PkActivityRanking> rankings) {
        this.rankings = rankings;
        notifyDataSetChanged();
    }

    /**
     * Decoding the badges here, rather than on each bind, avoids reading the same mipmaps on every
     * scroll; the context is also reused for inflation and for Glide.
     */
    public PkRankingAdapter(Context context) {
        this.context = context;
        this.goldBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ept_mi_rankgold);
        this.silverBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ept_mi_ranksilver);
        this.bronzeBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ept_mi_rankbronze);
        this.borderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ept_mi_rankborder);
    }

    public RankingViewHolder createRankingViewHolder(ViewGroup parent, int viewType) {
        return new RankingViewHolder(LayoutInflater.from(context).inflate(R.layout.offline_rank_item, parent, false));
    }

    public void bindRanking(RankingViewHolder holder, int position) {
        PkActivityRanking ranking = rankings.get(position);
        SimpleUserInfo simpleUserInfo = ranking.getSimpleUserInfo();
        // Concatenating with an empty string turns the count into text, because passing the int
        // straight to setText would be read as a resource id.
        holder.countView.setText("" + ranking.getCount());
        int rank = ranking.getRanking();
        // Every branch sets the image, the rank text and the count colour, because recycled
        // holders keep whatever the last row set. Ranks 1 to 3 show only a medal with an empty
        // rank text, and any other value, for example 7, shows the border badge with the text 7
        // and a white count.
        switch (rank) {
            case 1:
                holder.rankImage.setImageBitmap(goldBitmap);
                holder.rankView.setText("");
                holder.countView.setTextColor(0xffb5a642);
                break;
            case 2:
                holder.rankImage.setImageBitmap(silverBitmap);
                holder.rankView.setText("");
                holder.countView.setTextColor(0xffc0c0c0);
                break;
            case 3:
                holder.rankImage.setImageBitmap(bronzeBitmap);
                holder.rankView.setText("");
                holder.countView.setTextColor(0xffb87333);
                break;
            default:
                holder.rankImage.setImageBitmap(borderBitmap);
                holder.rankView.setText("" + rank);
                holder.countView.setTextColor(0xffffffff);
        }
        holder.nameView.setText(simpleUserInfo.getNickName());

        // A null or empty portrait address falls back to the bundled default picture, so a
        // recycled ImageView never keeps another user's image.
        if (!TextUtils.isEmpty(simpleUserInfo.getPortraits())) {
            Glide.with(context).load(simpleUserInfo.getPortraits()).into(holder.portrait);
        } else
            Glide.with(context).load(R.drawable.default_profile).into(holder.portrait);
    }

    @Override
    public int getItemCount() {
        // With no list yet, before setRankings is first called, this yields zero rows, so binding
        // never reads the null field.
        return rankings == null ? 0 : rankings.size();
    }

    class RankingViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView portrait;
        private TextView nameView, rankView;
        private ImageView rankImage;
        private TextView countView;

        public RankingViewHolder(View view) {
            super(view);
            this.portrait = (CircleImageView) view.findViewById(R.id.portrait);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.rankView = (TextView) view.findViewById(R.id.rank);
            this.rankImage = (ImageView) view.findViewById(R.id.rank_img);
            this.countView = (TextView) view.findViewById(R.id.count);
        }
    }
}
