/*
 * Builds a shareable statistics card. Construction inflates the layout, picks a Chinese or
 * non-Chinese badge image and fills the user's name and portrait from UserInfoCache. Callers then
 * set the title through a localized pattern and pass in a rendered chart bitmap along with total
 * seconds and calories. These are shown as rounded-up minutes and formatted calories.
 */
package com.obmevia.virgo.ui.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;

import app.ui.adapter.CalorieFormatter;
import com.bumptech.glide.Glide;

public class StatisticShareView extends RelativeLayout {
    private Context mContext;

    private TextView mUserNameView;
    private CircleImageView mUserPortraitView;
    private ImageView mStatisticView;
    private TextView mTitleView;
    private TextView mTotalTimeView;
    private TextView mTotalCalorieView;
    private ImageView mDarenIconView;

    public StatisticShareView(Context context) {
        this(context, null);
    }

    public StatisticShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so the layout, badge and user info are set up however the
     * view is created.
     */
    public StatisticShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.statistic_share_view, this, true);
        mUserNameView = (TextView) findViewById(R.id.name);
        mUserPortraitView = (CircleImageView) findViewById(R.id.portrait);
        mStatisticView = (ImageView) findViewById(R.id.statistic);
        mTitleView = (TextView) findViewById(R.id.title);
        mTotalTimeView = (TextView) findViewById(R.id.time);
        mTotalCalorieView = (TextView) findViewById(R.id.calorie_burning);
        mDarenIconView = (ImageView) findViewById(R.id.daren_icon);
        // Only simplified Chinese gets the Chinese badge; all other languages share the English
        // one.
        if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.CHS)) {
            mDarenIconView.setImageResource(R.mipmap.da_ren_ch);
        } else {
            mDarenIconView.setImageResource(R.mipmap.da_ren_en);
        }
        mUserNameView.setText(UserInfoCache.getInstance().getUserName());
        Glide.with(mContext).load(UserInfoCache.getInstance().getPortrait()).into(mUserPortraitView);
    }

    public void setTitle(String title) {
        // The given title fills the placeholder in the static_share_title pattern, so the pattern
        // must contain a string placeholder.
        String format = getResources().getString(R.string.static_share_title);
        mTitleView.setText(String.format(format, title));
    }

    public void setStatistic(Bitmap statistic, int seconds, int calories) {
        mStatisticView.setImageBitmap(statistic);
        // Adding 59 before the integer division rounds up to whole minutes: 61 seconds shows 2, 60
        // shows 1 and 0 shows 0.
        mTotalTimeView.setText((seconds + 59) / 60 + " " + mContext.getString(R.string.minutes));
        String formattedCalories = CalorieFormatter.formatCalories(calories);
        mTotalCalorieView.setText(formattedCalories);
    }
}
