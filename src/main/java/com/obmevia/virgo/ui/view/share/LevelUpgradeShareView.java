/*
 * Fills a share card for a level-up: a title with the new level, today's date, workout time,
 * calories, an icon for the level, and a bar from the start level toward the goal level.
 * Everything happens in setData. The bar animates from 0 to the level's share of the start-to-goal
 * span. When the animation ends, the moving point shows the current level, and at 100 the goal
 * point is hidden.
 */
package com.obmevia.virgo.ui.view.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.ui.widget.LevelProgressPointView;
import com.obmevia.virgo.ui.widget.LevelProgressView;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;

/**
 * 等级升级分享
 */
public class LevelUpgradeShareView extends RelativeLayout {

    @BindView(R.id.title)
    TextView mTitleView;

    @BindView(R.id.date)
    TextView mDateView;

    @BindView(R.id.level_icon)
    ImageView mLevelIcon;

    @BindView(R.id.start_level)
    LevelProgressPointView mStartLevelView;

    @BindView(R.id.target_level)
    LevelProgressPointView mTargetLevelView;

    @BindView(R.id.level_progress)
    LevelProgressView mProgressView;

    @BindView(R.id.time)
    TextView mTimeView;

    @BindView(R.id.calories)
    TextView mCalView;

    /**
     * Kept so the animation end listener can read the current level after setData returns.
     */
    private UserInfoOfTraining mUserInfoOfTraining;
    private Context mContext;

    public LevelUpgradeShareView(Context context) {
        this(context, null);
    }

    public LevelUpgradeShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelUpgradeShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Attached to this view so that ButterKnife can bind the children right after.
        LayoutInflater.from(context).inflate(R.layout.level_upgrade_share_layout, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Nothing is shown when userInfoOfTraining is null.
     */
    public void setData(UserInfoOfTraining userInfoOfTraining, int calories, long duration) {
        if (userInfoOfTraining != null) {
            mUserInfoOfTraining = userInfoOfTraining;
            // The level is passed to String.format, so the upgrade_to_level string needs a
            // matching integer placeholder.
            mTitleView.setText(String.format(mContext.getResources().getString(R.string.upgrade_to_level), mUserInfoOfTraining.getLevel()));
            mDateView.setText(DateUtils2.formatNow("yyyy/MM/dd"));
            // CalorieFormatter turns duration and calories into display text.
            mTimeView.setText(CalorieFormatter.formatMinutes(duration));
            mCalView.setText(CalorieFormatter.formatCalories(calories));
            mStartLevelView.setPointInfo("LV" + mUserInfoOfTraining.getStartLevel(), R.mipmap.target_origin);
            mTargetLevelView.setPointInfo("LV" + mUserInfoOfTraining.getGoalLevel(), R.mipmap.target_goal);
            // Levels 1 to 12 each have their own icon, and any other level, including 0 or
            // negatives, gets lv_default.
            switch (userInfoOfTraining.getLevel()) {
                case 1:
                    mLevelIcon.setImageResource(R.mipmap.lv1_up);
                    break;
                case 2:
                    mLevelIcon.setImageResource(R.mipmap.lv2_up);
                    break;
                case 3:
                    mLevelIcon.setImageResource(R.mipmap.lv3_up);
                    break;
                case 4:
                    mLevelIcon.setImageResource(R.mipmap.lv4_up);
                    break;
                case 5:
                    mLevelIcon.setImageResource(R.mipmap.lv5_up);
                    break;
                case 6:
                    mLevelIcon.setImageResource(R.mipmap.lv6_up);
                    break;
                case 7:
                    mLevelIcon.setImageResource(R.mipmap.lv7_up);
                    break;
                case 8:
                    mLevelIcon.setImageResource(R.mipmap.lv8_up);
                    break;
                case 9:
                    mLevelIcon.setImageResource(R.mipmap.lv9_up);
                    break;
                case 10:
                    mLevelIcon.setImageResource(R.mipmap.lv10_up);
                    break;
                case 11:
                    mLevelIcon.setImageResource(R.mipmap.lv11_up);
                    break;
                case 12:
                    mLevelIcon.setImageResource(R.mipmap.lv12_up);
                    break;
                default:
                    mLevelIcon.setImageResource(R.mipmap.lv_default);
                    break;
            }

            int progress;
            // Reaching or passing the goal level counts as a full bar.
            if (mUserInfoOfTraining.getLevel() >= mUserInfoOfTraining.getGoalLevel()) {
                progress = 100;
            } else {
                // Share of the levels climbed so far, in integer math: start 2, goal 6 and current
                // 4 gives 100*2/4 = 50, while current 3 gives 100*1/4 = 25.
                progress = 100 * (mUserInfoOfTraining.getLevel() - mUserInfoOfTraining.getStartLevel()) / (mUserInfoOfTraining.getGoalLevel() - mUserInfoOfTraining.getStartLevel());
            }


            // At 0 or below the bar is not animated, and the progress point keeps its inflated
            // look.
            if (progress > 0) {
                mProgressView.setPointInfo(null, R.mipmap.target_run);
                // ObjectAnimator calls the bar's progress setter on each frame, stepping from 0 to
                // the computed value over one second.
                ObjectAnimator progressAnim = ObjectAnimator.ofInt(mProgressView, "progress", 0, progress);
                progressAnim.setDuration(1000);
                int finalProgress = progress;
                progressAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once it stops, the moving point takes the current level's label.
                        mProgressView.setPointInfo("LV" + mUserInfoOfTraining.getLevel(), R.mipmap.target_run);
                        // Only a full bar hides the goal level point.
                        if (finalProgress >= 100) {
                            mTargetLevelView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                progressAnim.start();
            }


        }
    }
}
