/*
 * A share card that shows the user's place in one ranking category. The constructor inflates the
 * layout, loads the portrait and name from UserInfoCache, and prints today's date in a format that
 * depends on the language. setCategoryRank then builds three texts: the rank with a
 * language-specific ordinal, a category title with the score, and a line about the players or
 * friends left behind. The score and the count or percentage in those last two texts are coloured
 * by highlightText.
 */
package com.obmevia.virgo.ui.view.share;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;

import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;

public class CategoryRankShareView extends RelativeLayout {

    private Context mContext;

    private CircleImageView mPortrait;
    private TextView mUserName;
    private TextView mRankTitle;
    private TextView mDate;

    private TextView mCaloriesTip;
    private TextView mRankPercentTip;
    private TextView mRank;

    private RankingBean mRankingBean;

    public CategoryRankShareView(Context context) {
        this(context, null);
    }

    public CategoryRankShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryRankShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.category_rank_share_view, this, true);

        mPortrait = (CircleImageView) findViewById(R.id.user_portrait);
        mUserName = (TextView) findViewById(R.id.user_name);
        mRankTitle = (TextView) findViewById(R.id.title);
        mDate = (TextView) findViewById(R.id.date);
        mCaloriesTip = (TextView) findViewById(R.id.calories_txt);
        mRankPercentTip = (TextView) findViewById(R.id.rank_percent);
        mRank = (TextView) findViewById(R.id.rank);

        Glide.with(mContext)
                .load(UserInfoCache.getInstance().getPortrait())
                .into(mPortrait);
        mUserName.setText(UserInfoCache.getInstance().getUserName());

        // English uses month / day / year with unpadded month and day. Every other language uses
        // year / month / day.
        String dateFormat;
        if(LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN)){
            dateFormat = "M / d / yyyy";
        } else {
            dateFormat = "yyyy / M / d";
        }
        mDate.setText(DateUtils2.formatNow(dateFormat));

    }

    /**
     * rankModel 0 selects the player-percentage wording and the "50+" fallback, and any other
     * value selects the friends wording. rankType 1 to 5 selects the category. rankingBean must
     * not be null, because getRanking is called right away.
     */
    public void setCategoryRank(int rankModel, int rankType, RankingBean rankingBean, double remainPlayerRate, int remainFriends) {
        mRankingBean = rankingBean;

        LangHelper.LANG_TYPE language = LangHelper.getDefaultLangType();

        // A positive ranking is shown as is. A ranking of 0 or less becomes "50+" when rankModel
        // is 0 and "0" otherwise.
        String rank = "";
        if (rankingBean.getRanking() > 0) {
            rank = rankingBean.getRanking() + "";
        } else if (rankModel == 0) {
            rank = "50" + "+";
        } else {
            rank = "0";
        }

        StringBuilder rankStrBuilder = new StringBuilder();
        if (language.equals(LangHelper.LANG_TYPE.EN)) {
            rankStrBuilder.append(rank);
            // The English suffix is chosen from the raw ranking and not from the rank string. For
            // example ranking 2 gives "2nd", and every ranking other than 1, 2 or 3 gets "th".
            switch (mRankingBean.getRanking()) {
                case 1:
                    rankStrBuilder.append("st");
                    break;
                case 2:
                    rankStrBuilder.append("nd");
                    break;
                case 3:
                    rankStrBuilder.append("rd");
                    break;
                default:
                    rankStrBuilder.append("th");
            }
        } else {
            // Non-English languages place the rank string into the rank_num resource format
            // instead of adding a suffix.
            rankStrBuilder.append(String.format(mContext.getResources().getString(R.string.rank_num), rank));
        }
        mRank.setText(rankStrBuilder.toString());


        // Each case adds the same unit to count that it put into rankTitle. This keeps count an
        // exact substring of the title, so highlightText can find it. For example score 38 with
        // rankType 1 highlights "38 " followed by the count string.
        String count = mRankingBean.getScore() + "";
        String rankTitle = "";
        // Types 1 to 4 use the count unit, and type 5 uses the days unit.
        switch (rankType) {
            case 1:
                rankTitle = String.format(mContext.getString(R.string.pushUp_rank_format), count + " " + mContext.getString(R.string.count));
                mRankTitle.setText(R.string.pushUp_rank);
                count = count + " " + mContext.getString(R.string.count);
                break;
            case 2:
                rankTitle = String.format(mContext.getString(R.string.jumpRope_rank_format), count + " " + mContext.getString(R.string.count));
                mRankTitle.setText(R.string.jumpRope_rank);
                count = count + " " + mContext.getString(R.string.count);
                break;
            case 3:
                rankTitle = String.format(mContext.getString(R.string.abWheel_rank_format), count + " " + mContext.getString(R.string.count));
                mRankTitle.setText(R.string.abWheel_rank);
                count = count + " " + mContext.getString(R.string.count);
                break;
            case 4:
                rankTitle = String.format(mContext.getString(R.string.resistanceRand_rank_format), count + " " + mContext.getString(R.string.count));
                mRankTitle.setText(R.string.resistanceRand_rank);
                count = count + " " + mContext.getString(R.string.count);
                break;
            case 5:
                rankTitle = String.format(mContext.getString(R.string.fitness_commitment_rank_format), count + " " + mContext.getString(R.string.days));
                mRankTitle.setText(R.string.fitness_commitment_rank);
                count = count + " " + mContext.getString(R.string.days);
                break;
        }

        mCaloriesTip.setText(highlightText(rankTitle, count));


        // remainPlayerRate is a fraction and is cut down to a whole percent, so 0.375 becomes
        // "37%".
        if (rankModel == 0) {
            String remainPlayerRateStr = ((int) (remainPlayerRate * 100)) + "%";
            rankTitle = String.format(mContext.getString(R.string.rank_percent_format), remainPlayerRateStr, mContext.getString(R.string.player));
            mRankPercentTip.setText(highlightText(rankTitle, remainPlayerRateStr));
        } else {
            // For Simplified Chinese, Traditional Chinese and Japanese a counter word is added
            // after the number. The same string is passed to highlightText, so the counter is
            // coloured together with the number.
            String remainFriendsStr = remainFriends + "";
            if(language.equals(LangHelper.LANG_TYPE.CHS)) {
                remainFriendsStr += " 个";
            } else if(language.equals(LangHelper.LANG_TYPE.CHT)) {
                remainFriendsStr += " 個";
            } else if(language.equals(LangHelper.LANG_TYPE.JP)) {
                remainFriendsStr += " 個";
            }
            rankTitle = String.format(mContext.getString(R.string.rank_percent_format), remainFriendsStr, mContext.getString(R.string.friends));
            mRankPercentTip.setText(highlightText(rankTitle, remainFriendsStr));
        }
    }


    /**
     * Colours the first occurrence of highlightText within targetText white. The callers build
     * targetText from highlightText, so the substring is found in it. Only that first match gets
     * the span.
     */
    private SpannableStringBuilder highlightText(String targetText, String highlightText) {
        SpannableStringBuilder builder = new SpannableStringBuilder(targetText);
        int startIndex = targetText.indexOf(highlightText);
        int endIndex = startIndex + highlightText.length();
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
        builder.setSpan(span, startIndex, endIndex, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
