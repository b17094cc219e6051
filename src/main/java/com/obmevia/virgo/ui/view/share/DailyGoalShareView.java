/*
 * Fills a share card for a finished daily goal, showing calories, today's date and progress toward
 * the next training level. setData writes the text, keeps the user info and asks a
 * TrainingLevelPresenter for the current level's definition, passing this view as the callback.
 * onGetLevelDefSuccess then labels the current and next level points and animates the bar from 0
 * to the computed percent. When the bar reaches 100, the moving point takes the next-level label
 * and the separate next-level point is hidden. showError offers a retry that repeats the level
 * lookup.
 */
package com.obmevia.virgo.ui.view.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.TrainingLevelDefDao;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.widget.LevelProgressPointView;
import com.obmevia.virgo.ui.widget.LevelProgressView;

import java.util.List;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.TrainingLevelPresenter;
import app.ui.adapter.TrainingLevelView;

/**
 * 日目标达成分享
 */
public class DailyGoalShareView extends RelativeLayout implements TrainingLevelView {

    @BindView(R.id.title)
    TextView mTitleView;

    @BindView(R.id.date)
    TextView mDateView;

    @BindView(R.id.record_tip)
    TextView mCompleteCaloriesView;

    @BindView(R.id.cur_level)
    LevelProgressPointView mCurLevelView;

    @BindView(R.id.next_level)
    LevelProgressPointView mNextLevelView;

    @BindView(R.id.level_progress)
    LevelProgressView mProgressView;

    @BindView(R.id.progress_rl)
    View mLevelParentView;

    /**
     * Kept from setData and read later by onGetLevelDefSuccess for the current level and the
     * completed weeks and days.
     */
    private UserInfoOfTraining mUserInfoOfTraining;
    private Context mContext;
    /**
     * Created anew on each setData call, so showError's retry uses the latest one.
     */
    private TrainingLevelPresenter mLevelPresenter;

    public DailyGoalShareView(Context context) {
        this(context, null);
    }

    public DailyGoalShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyGoalShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with this view as parent and attached, so the bind call after it can find the
        // children by id.
        LayoutInflater.from(context).inflate(R.layout.daily_goal_complete_layout, this, true);
        ButterKnife.bind(this);
    }

    /**
     * A null userInfoOfTraining leaves the view unchanged and starts no lookup.
     */
    public void setData(int calories, UserInfoOfTraining userInfoOfTraining) {
        if (userInfoOfTraining != null) {
            // Stored before loadLevelDef because the level callback reads this field.
            mUserInfoOfTraining = userInfoOfTraining;
            mCompleteCaloriesView.setText(CalorieFormatter.formatCalories(calories));
            mDateView.setText(DateUtils2.formatNow("yyyy/MM/dd"));
            mLevelPresenter = new TrainingLevelPresenter(mContext, this);
            mLevelPresenter.loadLevelDef(mUserInfoOfTraining.getLevel());
        }
    }

    @Override
    public void onGetLevelSuccess(UserInfoOfTraining userInfoOfTraining) {

    }

    @Override
    public void onGetLevelDefSuccess(TrainingLevelDef trainingLevelDef) {
        int maxLevel = new TrainingLevelDefDao(mContext).getMaxLevel();
        // The current label comes from the user info, while the next level is counted from the
        // returned definition.
        mCurLevelView.setPointInfo("LV" + mUserInfoOfTraining.getLevel(), R.mipmap.target_origin);
        // Capped at the highest level in the level table: with a maximum of 12, level 5 gives 6
        // and level 12 stays 12.
        int nextLevel = trainingLevelDef.getLevel() < maxLevel ? (trainingLevelDef.getLevel() + 1) : maxLevel;
        nextLevel = nextLevel >= maxLevel ? maxLevel : nextLevel;
        mNextLevelView.setPointInfo("LV" + nextLevel, R.mipmap.target_next);
        mProgressView.setPointInfo(null, R.mipmap.target_run);

        // Progress is whole weeks plus the share of the current week, taken over all days of the
        // cycle in integer math. For example, a 4-week cycle of 5-day weeks, at 2 weeks plus 3
        // days, gives 100*13/20 = 65.
        int trainingCycle = trainingLevelDef.getTrainingCycleWeek();
        // Without day details both counts fall to 0, so progress is 0.
        int completeWeek = mUserInfoOfTraining.getDayDetailShowBean() == null ? 0 : mUserInfoOfTraining.getDayDetailShowBean().getCompleteWeek();
        int currentWeekTotalDays = trainingLevelDef.getFitnessDay();
        int completeDays = mUserInfoOfTraining.getDayDetailShowBean() == null ? 0 : mUserInfoOfTraining.getDayDetailShowBean().getCompleteDaysNum();
        int progress = 100 * (completeWeek * currentWeekTotalDays + completeDays) / (trainingCycle * currentWeekTotalDays);
        // Decided before the animation so the end listener can switch to the finished look.
        boolean isComplete = progress >= 100;
        // ObjectAnimator drives the bar through its "progress" property, calling the matching
        // setter on each frame from 0 up to progress.
        ObjectAnimator progressAnim = ObjectAnimator.ofInt(mProgressView, "progress", 0, progress);
        progressAnim.setDuration(1000);

        // Copied into a variable that is never reassigned so the anonymous listener can capture
        // it, because nextLevel itself is assigned twice.
        int nextLevelFinal = nextLevel;
        progressAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isComplete) {
                    mProgressView.setPointInfo("LV" + nextLevelFinal, R.mipmap.target_next_complete);
                    mNextLevelView.setVisibility(GONE);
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

    @Override
    public void onGetAllLevelDefSuccess(List<TrainingLevelDef> trainingLevelDefList) {

    }

    @Override
    public void onSetTargetLevelSuccess(UserInfoOfTraining userInfoOfTraining) {

    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... obj) {
        // Shows nothing when the date view, which is the snackbar anchor, is null.
        if (mDateView != null) {
            // LENGTH_INDEFINITE keeps the message up until the user retries or it is dismissed.
            Snackbar
                    .make(mDateView, errCode.Msg(), Snackbar.LENGTH_INDEFINITE)
                    .setAction(mContext.getString(R.string.retry), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (requestCode) {
                                case GET_LEVEL_GOAL:
                                    // For this request the first extra argument is the level to
                                    // load again.
                                    mLevelPresenter.loadLevelDef((int) obj[0]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }
}
