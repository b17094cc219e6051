/*
 * Lists the user's reward records in a RecyclerView. Each row shows a CoinProductBean's cover
 * image and name, plus an email line and a status text taken from its purchase info when that is
 * present. setRewards adopts a new list and redraws, and rows bind from that list by position.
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
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.model.reward.CoinProductUserBuyInfo;

import java.util.List;
import com.bumptech.glide.Glide;

public class RewardRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference and null until setRewards receives a list. While it is null, getItemCount
     * reports 0.
     */
    private List<CoinProductBean> rewards;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRewardHolder((RewardRecordHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RewardRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null input is ignored. Otherwise the previously held list is emptied in place, then the new
     * list is kept by reference and the view is refreshed.
     */
    public void setRewards(List<CoinProductBean> rewards) {
        if (rewards != null) {
            clearRewards();
            this.rewards = rewards;
            this.notifyDataSetChanged();
        }
    }

    public void clearRewards() {
        if (rewards != null) {
            rewards.clear();
        }
    }

    public RewardRecordHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_reward_list_item_view, parent, false);
        return new RewardRecordHolder(view);
    }

    public void bindRewardHolder(RewardRecordHolder holder, int position) {
        CoinProductBean coinProductBean = rewards.get(position);
        CoinProductUserBuyInfo coinProductUserBuyInfo = coinProductBean.getCoinProductUserBuyInfo();
        // The cover is loaded only for a non-empty URL, with the default reward image shown while
        // it loads.
        if (!TextUtils.isEmpty(coinProductBean.getImgUrl())) {
            Glide.with(VirgoApp.getInstance().getApplicationContext()).load(coinProductBean.getImgUrl())
                    .placeholder(R.mipmap.default_reward)
                    .into(holder.coverImage);
        }
        holder.nameText.setText(coinProductBean.getName());
        // The label and the address are joined by two spaces. With no purchase info the line shows
        // the label followed by two spaces only.
        holder.emailText.setText(context.getResources().getString(R.string.email) + "  " + (coinProductUserBuyInfo != null ? coinProductUserBuyInfo.geteMail() : ""));
        // Without purchase info the tips text is left as the holder last had it.
        if (coinProductBean.getCoinProductUserBuyInfo() != null) {
            holder.tipsText.setText(coinProductBean.getCoinProductUserBuyInfo().getRewardStatusDesc());
        }
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

    class RewardRecordHolder extends RecyclerView.ViewHolder {

        private final ImageView coverImage;
        private final TextView nameText;
        private final TextView emailText;
        private final TextView tipsText;

        public RewardRecordHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_reward);
            nameText = (TextView) itemView.findViewById(R.id.name);
            emailText = (TextView) itemView.findViewById(R.id.email);
            tipsText = (TextView) itemView.findViewById(R.id.tips);
        }
    }

}
