/*
 * Renders a RecyclerView list of coin-priced rewards. Each reward is checked against the user's
 * coin balance and, when present, against the first medal attached to it. bindRewardHolder decides
 * per row whether the reward is locked: a dimmed image, a lock icon and a disabled redeem button.
 * It also fills a medal progress bar and a coin progress bar. setCoinCount changes the balance and
 * redraws every row, while setRewards only swaps the list. The redeem button opens RewardActivity
 * with the reward, or an EquipmentAuthDialog when hasUserMoved is false.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.ui.activity.reward.RewardActivity;
import com.obmevia.virgo.ui.view.dialog.RankBadgeShowDialog;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;
import com.bumptech.glide.Glide;

public class RewardListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Held by reference and null until setRewards is called. While it is null, getItemCount
     * reports 0.
     */
    private List<CoinProductBean> rewards;
    /**
     * The user's coin balance, which every row's price is compared against.
     */
    private int coinCount;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRewardHolder((RewardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RewardListAdapter(Activity activity, int coinCount) {
        this.activity = activity;
        this.coinCount = coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list after setting it.
     */
    public void setRewards(List<CoinProductBean> rewards) {
        this.rewards = rewards;
    }

    public RewardHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.reward_list_item_view, parent, false);
        return new RewardHolder(view);
    }

    public void bindRewardHolder(RewardHolder holder, int position) {
        final CoinProductBean bean = rewards.get(position);
        List<UserMedalShowBean> userMedalShowBeanList = bean.getUserMedalShowBeanList();
        if (bean.getImgUrl() != null) {
            Glide.with(VirgoApp.getInstance()).load(bean.getImgUrl())
                    .centerCrop()
                    .placeholder(R.mipmap.default_reward)
                    .fitCenter()
                    .into(holder.rewardImage);
        }
        holder.rewardName.setText(bean.getName());
        // Only the first medal in the list gates the reward. Any other medals are not shown.
        if (userMedalShowBeanList != null && userMedalShowBeanList.size() > 0) {
            holder.medalLayout.setVisibility(View.VISIBLE);
            final UserMedalShowBean medal = userMedalShowBeanList.get(0);
            if (medal.getImg() != null) {
            }
            holder.medalText.setText(medal.getTitleName());
            // The medal is earned, so its bar is full and the coin balance alone decides whether
            // the reward unlocks.
            if (medal.getIsObtain() == 1) {
                holder.medalProgress.setProgress(100);
                holder.medalProgressText.setText(medal.getGoals() + "/" + medal.getGoals());
                holder.redeemButton.setText(R.string.redeem);
                // Locked only when the balance is short and the reward has not been bought. A
                // bought reward shows as unlocked even with too few coins.
                if (coinCount < bean.getCoinCount() && bean.getIsAlreadyBuy() != 1) {
                    holder.rewardImage.setAlpha(0.3F);
                    holder.lockImage.setVisibility(View.VISIBLE);
                    // Percentage by integer division. For example, 30 coins toward a price of 120
                    // gives 3000 / 120 = 25.
                    int value = (coinCount * 100) / bean.getCoinCount();
                    if (value > 100) {
                        value = 100;
                    }
                    holder.coinProgress.setProgress(value);
                    holder.coinProgressText.setText(coinCount + "/" + bean.getCoinCount());
                    holder.redeemButton.setEnabled(false);
                    holder.redeemButton.setClickable(false);
                } else {
                    holder.rewardImage.setAlpha(1.0f);
                    holder.lockImage.setVisibility(View.GONE);
                    holder.coinProgress.setProgress(100);
                    holder.coinProgressText.setText(bean.getCoinCount() + "/" + bean.getCoinCount());
                    holder.redeemButton.setEnabled(true);
                    holder.redeemButton.setClickable(true);
                }
            } else {
                // The medal is not earned, so the row stays locked and the button disabled
                // whatever the coin balance. Both bars still show progress.
                holder.rewardImage.setAlpha(0.3F);
                holder.lockImage.setVisibility(View.VISIBLE);
                // Multiplying by 100L does the arithmetic in long before the division. For
                // example, 7 of 10 gives 700 / 10 = 70.
                int value = (int) ((medal.getCount() * 100L) / medal.getGoals());
                if (value > 100) {
                    value = 100;
                }
                holder.medalProgress.setProgress(value);
                holder.medalProgressText.setText(medal.getCount() + "/" + medal.getGoals());
                holder.redeemButton.setText(R.string.redeem);
                holder.redeemButton.setEnabled(false);
                holder.redeemButton.setClickable(false);

                // This coin bar only shows progress. Having enough coins fills it but does not
                // unlock the row.
                if (coinCount >= bean.getCoinCount()) {
                    holder.coinProgress.setProgress(100);
                    holder.coinProgressText.setText(bean.getCoinCount() + "/" + bean.getCoinCount());
                } else {
                    int mcoinProgressValue = (coinCount * 100) / bean.getCoinCount();
                    if (mcoinProgressValue > 100) {
                        mcoinProgressValue = 100;
                    }
                    holder.coinProgress.setProgress(mcoinProgressValue);
                    holder.coinProgressText.setText(coinCount + "/" + bean.getCoinCount());
                }
            }
            holder.medalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RankBadgeShowDialog.newInstance(medal).show(activity.getFragmentManager(), "medal");
                }
            });
        } else {
            // There is no medal, so the coin balance and the bought flag alone decide locking, as
            // in the earned-medal case.
            holder.medalLayout.setVisibility(View.GONE);
            holder.redeemButton.setText(R.string.redeem);

            if (coinCount < bean.getCoinCount() && bean.getIsAlreadyBuy() != 1) {
                holder.rewardImage.setAlpha(0.3F);
                holder.lockImage.setVisibility(View.VISIBLE);
                int value = (coinCount * 100) / bean.getCoinCount();
                if (value > 100) {
                    value = 100;
                }
                holder.coinProgress.setProgress(value);
                holder.coinProgressText.setText(coinCount + "/" + bean.getCoinCount());
                holder.redeemButton.setEnabled(false);
                holder.redeemButton.setClickable(false);
            } else {
                holder.rewardImage.setAlpha(1.0f);
                // The lock is made INVISIBLE here rather than GONE, so it keeps its layout space.
                holder.lockImage.setVisibility(View.INVISIBLE);
                holder.coinProgress.setProgress(100);
                holder.coinProgressText.setText(bean.getCoinCount() + "/" + bean.getCoinCount());
                holder.redeemButton.setEnabled(true);
                holder.redeemButton.setClickable(true);
            }
        }

        // The price is passed as text into the accumulate_mcoin format string.
        holder.coinText.setText(String.format(activity.getString(R.string.accumulate_mcoin), "" + bean.getCoinCount()));

        holder.redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasUserMoved decides whether redemption opens RewardActivity. Otherwise
                // EquipmentAuthDialog is shown instead.
                if (UserInfoCache.getInstance().hasUserMoved()) {
                    Intent intent = new Intent(activity, RewardActivity.class);
                    Bundle bundle = new Bundle();
                    // The bean is converted and passed under the key "coin_product_bean" for
                    // RewardActivity to read.
                    bundle.putParcelable("coin_product_bean", JsonUtils.toParcelable(bean));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    new EquipmentAuthDialog(activity).show();
                }

            }
        });

        // Runs after the branches above, so a bought reward always ends with a disabled "redeemed"
        // button, whatever state was set earlier.
        if (bean.getIsAlreadyBuy() == 1) {
            holder.redeemButton.setText(R.string.redeemed);
            holder.redeemButton.setEnabled(false);
            holder.redeemButton.setClickable(false);
        }

        // pickableLayout is hidden when pickable equals 1 and shown for any other value.
        if (bean.getPickable() == 1) {
            holder.pickableLayout.setVisibility(View.GONE);
        } else {
            holder.pickableLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return rewards != null ? rewards.size() : 0;
    }

    class RewardHolder extends RecyclerView.ViewHolder {
        Button redeemButton;
        TextView rewardName;
        ImageView rewardImage;

        TextView medalText;
        TextView coinText;

        View pickableLayout;

        ProgressBar medalProgress;
        ProgressBar coinProgress;
        TextView medalProgressText;
        TextView coinProgressText;

        LinearLayout medalLayout;

        ImageView lockImage;

        public RewardHolder(View itemView) {
            super(itemView);
            redeemButton = (Button) itemView.findViewById(R.id.btn_reward);
            rewardImage = (ImageView) itemView.findViewById(R.id.img_reward);
            rewardName = (TextView) itemView.findViewById(R.id.reward_name);
            medalProgress = (ProgressBar) itemView.findViewById(R.id.progressBar_medal);
            coinProgress = (ProgressBar) itemView.findViewById(R.id.progressBar_mcoin);
            medalProgressText = (TextView) itemView.findViewById(R.id.progress_value_medal);
            coinProgressText = (TextView) itemView.findViewById(R.id.progress_value_mcoin);
            medalText = (TextView) itemView.findViewById(R.id.medal_txt);
            coinText = (TextView) itemView.findViewById(R.id.mcoin_txt);
            medalLayout = (LinearLayout) itemView.findViewById(R.id.medal_ll);
            lockImage = (ImageView) itemView.findViewById(R.id.img_reward_lock);
            pickableLayout = itemView.findViewById(R.id.pickable_rl);
        }
    }

}
