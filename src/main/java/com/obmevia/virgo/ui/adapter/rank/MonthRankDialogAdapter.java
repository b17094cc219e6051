/*
 * RecyclerView adapter for a month ranking dialog: a fixed header at position 0, then one row per
 * HistoryRankingVo. setRankings swaps the list and refreshes. getItemCount adds one for the
 * header, and onBindViewHolder maps each row back to the list with position - 1. Each row shows an
 * icon and a formatted score chosen by ranking type, plus global and friend rank text. English
 * ordinals and plural suffixes are used only when the default language is neither simplified nor
 * traditional Chinese.
 */
package com.obmevia.virgo.ui.adapter.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.rank.HistoryRankingVo;
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.List;

import app.ui.adapter.CalorieFormatter;

public class MonthRankDialogAdapter extends RecyclerView.Adapter
{
    private List<HistoryRankingVo> rankings;
    private Context context;
    /**
     * Fixed at construction from the default language; an existing adapter does not notice a later
     * language change.
     */
    private boolean isChinese;

    public MonthRankDialogAdapter(Context context)
    {
        this.context = context;
        this.isChinese = LangHelper.LANG_TYPE.CHS.equals(LangHelper.getDefaultLangType()) || LangHelper.LANG_TYPE.CHT.equals(
                LangHelper.getDefaultLangType());
    }

    /**
     * Null is allowed, in which case only the header is shown. The list is held by reference.
     */
    public void setRankings(List<HistoryRankingVo> rankings)
    {
        this.rankings = rankings;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // View type 0 is the header. Any other type, which is 1 from getItemViewType, inflates a
        // rank row.
        switch (viewType)
        {
            case 0:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.month_rank_dailog_header, parent, false));
            default:
                return new RankItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.month_rank_dailog_item, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Header holders have nothing to bind, so only rank rows are filled.
        if (holder instanceof RankItemViewHolder)
        {
            RankItemViewHolder vh = (RankItemViewHolder) holder;
            // position 0 is the header
            HistoryRankingVo bean = rankings.get(position - 1);
            StringBuilder stringBuilder = new StringBuilder();
            // Type 101 formats the score through CalorieFormatter. Type 102 appends the day string
            // and types 201 to 204 the rep string, each with its own icon. Unknown types reuse the
            // 101 icon and clear the value text.
            switch (bean.getRankingType())
            {
                case 101:
                    vh.mIconView.setImageResource(R.mipmap.rank_record_cb);
                    vh.mValue.setText(CalorieFormatter.formatCalories(bean.getScoreData()));
                    break;
                case 102:
                    vh.mIconView.setImageResource(R.mipmap.rank_record_cm);
                    stringBuilder.append(bean.getScoreData())
                            .append(" ").append(context.getResources().getString(R.string.day));
                    // The plural 's' is added only for non-Chinese text with a score above 1. A
                    // score of 1 keeps the bare string, while a score of 3 gets 's' appended.
                    if (!isChinese && bean.getScoreData() > 1)
                    {
                        stringBuilder.append("s");
                    }
                    vh.mValue.setText(stringBuilder);
                    break;
                case 201:
                    vh.mIconView.setImageResource(R.mipmap.rank_record_pu);
                    stringBuilder.append(bean.getScoreData())
                            .append(" ").append(context.getResources().getString(R.string.rep));
                    if (!isChinese && bean.getScoreData() > 1)
                    {
                        stringBuilder.append("s");
                    }
                    vh.mValue.setText(stringBuilder);
                    break;
                case 202:
                    vh.mIconView.setImageResource(R.mipmap.rank_record_jr);
                    stringBuilder.append(bean.getScoreData())
                            .append(" ").append(context.getResources().getString(R.string.rep));
                    if (!isChinese && bean.getScoreData() > 1)
                    {
                        stringBuilder.append("s");
                    }
                    vh.mValue.setText(stringBuilder);
                    break;
                case 203:
                    vh.mIconView.setImageResource(R.mipmap.rank_record_ab);
                    stringBuilder.append(bean.getScoreData())
                            .append(" ").append(context.getResources().getString(R.string.rep));
                    if (!isChinese && bean.getScoreData() > 1)
                    {
                        stringBuilder.append("s");
                    }
                    vh.mValue.setText(stringBuilder);
                    break;
                case 204:
                    vh.mIconView.setImageResource(R.mipmap.rank_record_rb);
                    stringBuilder.append(bean.getScoreData())
                            .append(" ").append(context.getResources().getString(R.string.rep));
                    if (!isChinese && bean.getScoreData() > 1)
                    {
                        stringBuilder.append("s");
                    }
                    vh.mValue.setText(stringBuilder);
                    break;
                default:
                    vh.mIconView.setImageResource(R.mipmap.rank_record_cb);
                    vh.mValue.setText(null);
                    break;
            }
            // The localized rank_num pattern is filled with the rank and used only for Chinese;
            // other languages get ordinal text built in the switch.
            String temp = String.format(context.getResources().getString(R.string.rank_num), bean
                    .getGlobalRanking());
            // Rank 0 shows a dash. Ranks 1 to 3 get 1st, 2nd and 3rd, and any other rank has 'th'
            // appended to the number, e.g. 4 gives 4th.
            switch (bean.getGlobalRanking())
            {
                case 0: vh.mGlobalRank.setText("-");
                    break;
                case 1: vh.mGlobalRank.setText(!isChinese ? "1st" : temp);
                    break;
                case 2: vh.mGlobalRank.setText(!isChinese ? "2nd" : temp);
                    break;
                case 3: vh.mGlobalRank.setText(!isChinese ? "3rd" : temp);
                    break;
                default:
                    vh.mGlobalRank.setText(!isChinese ? bean.getGlobalRanking() + "th" : temp);
                    break;
            }
            temp = String.format(context.getResources().getString(R.string.rank_num), bean
                    .getFriendRanking());
            // Same rules as the global rank; case 1 only writes the ternary in the opposite order.
            switch (bean.getFriendRanking())
            {
                case 0: vh.mFriendRank.setText("-");
                    break;
                case 1: vh.mFriendRank.setText(isChinese ? temp : "1st");
                    break;
                case 2: vh.mFriendRank.setText(!isChinese ? "2nd" : temp);
                    break;
                case 3: vh.mFriendRank.setText(!isChinese ? "3rd" : temp);
                    break;
                default:
                    vh.mFriendRank.setText(!isChinese ? bean.getFriendRanking() + "th" : temp);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount()
    {
        // Always at least 1, for the header, even when there are no rankings.
        return rankings == null ? 1 : rankings.size() + 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder
    {

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * The fields are filled by the generated ViewBinder when ButterKnife.bind runs in the
     * constructor. Because the binder uses required lookups, they are non-null once construction
     * succeeds.
     */
    class RankItemViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.icon)
        ImageView mIconView;
        @BindView(R.id.value)
        TextView mValue;
        @BindView(R.id.global_rank)
        TextView mGlobalRank;
        @BindView(R.id.friend_rank)
        TextView mFriendRank;

        public RankItemViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
