/*
 * Builds a shareable ranking card. Creating the view inflates the layout and fills the user's
 * portrait, name and today's date from UserInfoCache. A later call to setCaloryRank fills in the
 * rank, the burned calories and a ranking tip. Its size argument chooses between a
 * global-percentile tip (size 0) and a friend-count tip. The English language setting switches
 * both the date order and the rank wording, and highlightText colors just the inserted value
 * inside each formatted sentence.
 */
package com.obmevia.virgo.ui.view.share;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;

public class RankShareView extends RelativeLayout {
    private Context mContext;
    private TextView mUserName;
    private TextView mRankTitle;
    private TextView mDate;
    private TextView mCaloriesTip;
    private TextView mRankPercentTip;
    private TextView mRank;
    private CircleImageView mPortrait;
    /**
     * Kept from the last setCaloryRank call; its score supplies the calorie text.
     */
    private RankingBean mCaloryRank;

    public RankShareView(Context context) {
        this(context, null);
    }

    public RankShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and user info is filled whether the
     * view is built in code or from XML.
     */
    public RankShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        // Attaching to this (true) makes the inflated layout this view's children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.category_rank_share_view, this, true);
        mPortrait = (CircleImageView) findViewById(R.id.user_portrait);
        mUserName = (TextView) findViewById(R.id.user_name);
        mRankTitle = (TextView) findViewById(R.id.title);
        mDate = (TextView) findViewById(R.id.date);
        mCaloriesTip = (TextView) findViewById(R.id.calories_txt);
        mRankPercentTip = (TextView) findViewById(R.id.rank_percent);
        mRank = (TextView) findViewById(R.id.rank);

        Glide.with(mContext).load(UserInfoCache.getInstance().getPortrait()).into(mPortrait);
        mUserName.setText(UserInfoCache.getInstance().getUserName());
        String dateFormat;
        // English puts the month first and every other language puts the year first; the date is
        // taken when the view is built, not when the rank is set.
        if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN)) {
            dateFormat = "M / d / yyyy";
        } else {
            dateFormat = "yyyy / M / d";
        }
        mDate.setText(DateUtils2.formatNow(dateFormat));
    }

    /**
     * size 0 selects the percentile wording, with percent as a fraction; any other size selects
     * the friends wording, with friendNum. A ranking of 0 or below shows "50+" when size is 0 and
     * "0" otherwise.
     */
    public void setCaloryRank(int size, RankingBean caloryRank, double percent, int friendNum) {
        mCaloryRank = caloryRank;
        String rankStr = "";
        if (caloryRank.getRanking() > 0) {
            rankStr += caloryRank.getRanking();
        } else {
            if (size == 0) {
                rankStr += "50+";
            } else {
                rankStr += "0";
            }
        }

        StringBuilder sb = new StringBuilder();
        // Only the exact rankings 1, 2 and 3 get st, nd and rd; every other value, such as 11 or
        // the "50+" fallback, gets th.
        if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN)) {
            sb.append(rankStr);
            switch (caloryRank.getRanking()) {
                case 1:
                    sb.append("st");
                    break;
                case 2:
                    sb.append("nd");
                    break;
                case 3:
                    sb.append("rd");
                    break;
                default:
                    sb.append("th");
                    break;
            }
        } else {
            // Other languages place rankStr into the localized rank_num pattern instead of adding
            // a suffix.
            sb.append(String.format(mContext.getResources().getString(R.string.rank_num), rankStr));
        }
        mRank.setText(sb.toString());

        String calories = CalorieFormatter.formatCalories(mCaloryRank.getScore());
        String caloriesTip = String.format(mContext.getString(R.string.burn_calories_format), calories);

        mCaloriesTip.setText(highlightText(caloriesTip, calories));
        if (size == 0) {
            mRankTitle.setText(R.string.calories_burned_rank);

            // percent is a fraction truncated to a whole percent: 0.873 becomes 87.3, then 87,
            // shown as "87%", and that exact string is what gets highlighted.
            double percentD = percent * 100;
            int percentNum = (int)percentD;
            String percentStr = percentNum + "%";
            String rankPercentTip = String.format(mContext.getString(R.string.rank_percent_format), percentStr, mContext.getString(R.string.player));
            mRankPercentTip.setText(highlightText(rankPercentTip, percentStr));
        } else {
            mRankTitle.setText(R.string.calories_burned_rank);
            String friendsCountStr = friendNum + "";
            if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.CHS)) {
                // Chinese adds a measure word after the count, and the whole combined string is
                // what highlightText searches for.
                friendsCountStr += " 个";
            }
            String rankPercentTip = String.format(mContext.getString(R.string.rank_percent_format), friendsCountStr, mContext.getString(R.string.friends));
            mRankPercentTip.setText(highlightText(rankPercentTip, friendsCountStr));
        }
    }

    /**
     * Colors the first occurrence of highlightedText white. The exclusive-exclusive span keeps
     * text inserted later at either edge uncolored. For example, "87%" inside the tip sentence
     * gets a span over exactly its three characters.
     */
    private SpannableStringBuilder highlightText(String text, String highlightedText) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);

        int start = text.indexOf(highlightedText);
        int end = start + highlightedText.length();
        int color = mContext.getResources().getColor(R.color.white);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
