/*
 * A shareable card for a fitness assessment. On construction it inflates its layout, keeps the
 * child views, and fills in the user's portrait and name from UserInfoCache. Callers then fill in
 * the result with setLevel, setScore and setCount, in any order and as often as needed.
 */
package com.obmevia.virgo.ui.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import com.bumptech.glide.Glide;

/**
 * The portrait and name are read from UserInfoCache once, in the constructor, so later changes to
 * the cache do not show here. The other fields stay empty until their setters run.
 */
public class AssessmentShareView extends RelativeLayout {

    private Context mContext;

    private CircleImageView mPortrait;
    private TextView mUserName;
    private TextView mLevelView;
    private TextView mScoreView;

    private TextView mJumpRopeView;
    private TextView mPushUpView;
    private TextView mAbWheelView;
    private TextView mBandView;

    private ImageView mLevelIcon;

    public AssessmentShareView(Context context) {
        this(context, null);
    }

    public AssessmentShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors pass null attrs and style 0 through to this one, so initView
     * runs once for each instance, whichever constructor is used.
     */
    public AssessmentShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // children. They must run after this inflate or they return null.
        LayoutInflater.from(mContext).inflate(R.layout.assessment_share_view, this, true);

        mPortrait = (CircleImageView) findViewById(R.id.user_portrait);
        mUserName = (TextView) findViewById(R.id.user_name);
        mLevelView = (TextView) findViewById(R.id.level_view);
        mScoreView = (TextView) findViewById(R.id.score_view);
        mJumpRopeView = (TextView) findViewById(R.id.jump_rope_count);
        mPushUpView = (TextView) findViewById(R.id.push_up_count);
        mAbWheelView = (TextView) findViewById(R.id.ab_wheel_count);
        mBandView = (TextView) findViewById(R.id.band_count);
        mLevelIcon = (ImageView) findViewById(R.id.level_icon);

        Glide.with(mContext)
                .load(UserInfoCache.getInstance().getPortrait())
                .into(mPortrait);
        mUserName.setText(UserInfoCache.getInstance().getUserName());
    }

    /**
     * The label text accepts any level, but only levels 1, 2 and 3 choose an icon. Any other value
     * keeps the icon that was set last, or the layout default.
     */
    public void setLevel(int level) {
        mLevelView.setText(mContext.getString(R.string.level) + " " + level);
        switch (level) {
            case 1:
                mLevelIcon.setImageResource(R.mipmap.leve1);
                break;
            case 2:
                mLevelIcon.setImageResource(R.mipmap.leve2);
                break;
            case 3:
                mLevelIcon.setImageResource(R.mipmap.leve3);
                break;
        }

    }

    public void setScore(int score) {
        // The assessment_score resource is used as a format string with the score as its one
        // argument.
        mScoreView.setText(String.format(getResources().getString(R.string.assessment_score), score));
    }

    /**
     * Each count is shown as a plain decimal string, for example 25 becomes "25".
     */
    public void setCount(int jump_rope_count, int push_up_count, int ab_wheel_count, int band_count) {
        mJumpRopeView.setText(jump_rope_count + "");
        mPushUpView.setText(push_up_count + "");
        mAbWheelView.setText(ab_wheel_count + "");
        mBandView.setText(band_count + "");
    }
}
