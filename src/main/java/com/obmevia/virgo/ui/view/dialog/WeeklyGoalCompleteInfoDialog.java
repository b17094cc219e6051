/*
 * Shows a summary after a weekly goal is done, built from the arguments passed to newInstance.
 * bindInfo reads the current level and the goal level from the training info, looks up their
 * definitions in the local level table, fills the week and day counts, and hands each level block
 * to bindLevel, which hides the block whose definition is missing. The progress bar and label
 * compare today's calories with the current level's daily goal. A click on the assessment or the
 * level-definition view opens that screen and closes the dialog.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.TrainingLevelDefDao;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.ui.activity.assessment.AssessmentActivity;
import com.obmevia.virgo.ui.activity.level.LevelDelDetailActivity;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

/**
 * Dialog shown when a weekly goal was completed: the weeks and days done, the current, next and
 * target levels, and today's calories against the current level's daily goal. It leads on to the
 * assessment or to the level definitions.
 */
public class WeeklyGoalCompleteInfoDialog extends BaseAllowStateLossDialogFragment {

    private static final String TOTAL_CALORIES_KEY = "total_calories";
    /**
     * The info is passed as a Serializable, so it has to survive the Bundle round trip.
     */
    private static final String USER_INFO_TRAINING_KEY = "user_info_of_training";

    @BindView(R.id.total_complete_weeks)
    TextView mCompleteWeeksView;
    @BindView(R.id.weekly_complete_days)
    TextView mWeeksCompleteDaysView;
    @BindView(R.id.cur_level_state)
    TextView mCurLevelState;
    @BindView(R.id.cur_level_img_border)
    View mCurLevelImgBoder;
    @BindView(R.id.cur_level_title_rl)
    View mCurLevelTitleParentView;
    @BindView(R.id.cur_level_img)
    ImageView mCurLevelImg;
    @BindView(R.id.cur_level)
    TextView mCurLevelView;
    @BindView(R.id.cur_level_title)
    TextView mCurLevelTitle;
    @BindView(R.id.next_level_state)
    TextView mNextLevelState;
    @BindView(R.id.next_level_img_border)
    View mNextLevelImgBoder;
    @BindView(R.id.next_level_title_rl)
    View mNextLevelTitleParentView;
    @BindView(R.id.next_level_img)
    ImageView mNextLevelImg;
    @BindView(R.id.next_level)
    TextView mNextLevelView;
    @BindView(R.id.next_level_title)
    TextView mNextLevelTitle;
    @BindView(R.id.target_level_state)
    TextView mTargetLevelState;
    @BindView(R.id.target_level_img_border)
    View mTargetLevelImgBoder;
    @BindView(R.id.target_level_title_rl)
    View mTargetLevelTitleParentView;
    @BindView(R.id.target_level_img)
    ImageView mTargetLevelImg;
    @BindView(R.id.target_level)
    TextView mTargetLevelView;
    @BindView(R.id.target_level_title)
    TextView mTargetLevelTitle;
    @BindView(R.id.level_progress)
    ProgressBar mLevelProgressBar;
    @BindView(R.id.to_target_line)
    View mToTargetLineView;
    @BindView(R.id.progress_value)
    TextView mProgressValue;
    @BindView(R.id.assessment_pending_view)
    View mAssessmentBtn;

    private Unbinder mUnbinder;
    private int mTotalCalories;
    private UserInfoOfTraining mTrainingInfo;

    /**
     * totalCalories is today's total in the stored unit (1000 per displayed calorie), as the
     * level's daily goal is.
     */
    public static WeeklyGoalCompleteInfoDialog newInstance(int totalCalories, UserInfoOfTraining info) {
        WeeklyGoalCompleteInfoDialog dialog = new WeeklyGoalCompleteInfoDialog();
        Bundle args = new Bundle();
        args.putInt(TOTAL_CALORIES_KEY, totalCalories);
        args.putSerializable(USER_INFO_TRAINING_KEY, info);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, not in onCreate, so they are always there before bindInfo uses
        // them.
        mTotalCalories = getArguments().getInt(TOTAL_CALORIES_KEY);
        mTrainingInfo = (UserInfoOfTraining) getArguments().getSerializable(USER_INFO_TRAINING_KEY);
        View view = inflater.inflate(R.layout.weekly_goal_complete_info_dialog_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Without training info no lookups run and all views keep their layout defaults.
        if (mTrainingInfo != null) {
            bindInfo();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (mUnbinder != null) {
            // Unbinds in onDestroy, not in onDestroyView.
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    private void bindInfo() {
        TrainingLevelDefDao dao = new TrainingLevelDefDao(getActivity());
        int level = mTrainingInfo.getLevel();
        int goalLevel = mTrainingInfo.getGoalLevel();
        TrainingLevelDef curDef = dao.getLevel(level);
        // Above the top level there is no next level and its block is hidden; with the top at 10
        // and the user at level 10, nextDef stays null.
        TrainingLevelDef nextDef = level < dao.getMaxLevel() ? dao.getLevel(level + 1) : null;
        // A target is shown only when it lies past the next level: at level 3, goal 5 gives a
        // target block for level 5, but goal 4 gives none, since level 4 is already the next
        // block.
        TrainingLevelDef targetDef = goalLevel > level + 1 ? dao.getLevel(goalLevel) : null;

        int completeWeeks = 0;
        int completeDays = 0;
        // Without day details both counts stay 0, and the text reads, for example, "0/4".
        if (mTrainingInfo.getDayDetailShowBean() != null) {
            completeWeeks = mTrainingInfo.getDayDetailShowBean().getCompleteWeek();
            completeDays = mTrainingInfo.getDayDetailShowBean().getCompleteDaysNum();
        }
        // With no definition for the current level the totals fall back to 0.
        int cycleWeeks = curDef != null ? curDef.getTrainingCycleWeek() : 0;
        int fitnessDays = curDef != null ? curDef.getFitnessDay() : 0;
        mCompleteWeeksView.setText(completeWeeks + "/" + cycleWeeks);
        mWeeksCompleteDaysView.setText(String.format(getString(R.string.complete_days), completeDays, fitnessDays));

        bindLevel(curDef, mCurLevelState, mCurLevelImgBoder, mCurLevelTitleParentView, mCurLevelImg, mCurLevelView,
                mCurLevelTitle, R.string.current, R.drawable.cur_level_bg, R.drawable.cur_level_img_bg);
        bindLevel(nextDef, mNextLevelState, mNextLevelImgBoder, mNextLevelTitleParentView, mNextLevelImg, mNextLevelView,
                mNextLevelTitle, R.string.to_get_level, R.drawable.next_level_bg, R.drawable.next_level_img_bg);
        bindLevel(targetDef, mTargetLevelState, mTargetLevelImgBoder, mTargetLevelTitleParentView, mTargetLevelImg, mTargetLevelView,
                mTargetLevelTitle, R.string.target, R.drawable.target_level_bg, R.drawable.target_level_img_bg);
        // The line to the target only shows when the target lies beyond the next level.
        mToTargetLineView.setVisibility(targetDef != null ? View.VISIBLE : View.GONE);

        int dailyGoal = curDef != null ? curDef.getDailyCaloriesExpend() : 0;
        mLevelProgressBar.setMax(100);
        // The multiplication is done in long so a large total does not overflow; with 150000
        // against a goal of 300000 the bar shows 50, and it stops at 100 once the goal is passed.
        // A goal of 0 gives 0 instead of dividing by zero.
        mLevelProgressBar.setProgress(dailyGoal > 0 ? Math.min(100, (int) (mTotalCalories * 100L / dailyGoal)) : 0);
        // Both numbers are divided by 1000 in integers, so 150000/300000 reads "150/300" and 1999
        // reads as 1.
        mProgressValue.setText(mTotalCalories / 1000 + "/" + dailyGoal / 1000);
    }

    /**
     * A missing level hides its block.
     */
    private void bindLevel(TrainingLevelDef def, TextView stateView, View border, View titleParent, ImageView imageView,
                           TextView levelView, TextView titleView, int stateText, int stateBg, int borderBg) {
        // The visibility is set before the null check, so a missing level always hides its state
        // label, border and title.
        int visibility = def != null ? View.VISIBLE : View.GONE;
        stateView.setVisibility(visibility);
        border.setVisibility(visibility);
        titleParent.setVisibility(visibility);
        if (def == null) {
            return;
        }
        stateView.setText(stateText);
        stateView.setBackgroundResource(stateBg);
        border.setBackgroundResource(borderBg);
        // Sex 1 uses the default image; otherwise the female image when there is one.
        String image = def.getLevelImg();
        if (UserInfoCache.getInstance().getSex() != 1 && !TextUtils.isEmpty(def.getLevelImg4female())) {
            image = def.getLevelImg4female();
        }
        if (!TextUtils.isEmpty(image)) {
            // An empty image URL skips loading, so the view keeps whatever drawable the layout
            // gave it.
            Glide.with(getActivity()).load(image).into(imageView);
        }
        levelView.setText("LV " + def.getLevel());
        titleView.setText(def.getTitle());
    }

    @OnClick({R.id.assessment_pending_view, R.id.level_def})
    public void onClick(View view) {
        // Clicks that arrive once the dialog is detached are ignored and do not dismiss it.
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.assessment_pending_view:
                startActivity(new Intent(getActivity(), AssessmentActivity.class));
                break;
            case R.id.level_def:
                startActivity(new Intent(getActivity(), LevelDelDetailActivity.class));
                break;
        }
        // Dismisses after either target opens, allowing state loss because the new activity may
        // already have caused the state to be saved.
        dismissAllowingStateLoss();
    }
}
