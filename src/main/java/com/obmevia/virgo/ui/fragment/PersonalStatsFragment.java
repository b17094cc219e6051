/*
 * Shows the user's calorie total, today's duration, training level and weekly completion, then
 * raises at most one pending popup. On each resume, refreshRecordData sums the two record DAOs and
 * asks TrainingLevelPresenter for the training level. onGetLevelSuccess then requests the level
 * definition, and onGetLevelDefSuccess calls updateViews, which needs both results. The calorie
 * counter animates from mShownCalories up to mTotalCalories through AnimationWrapper, whose
 * onCountChanged callbacks update the text and the ProgressDrawable. Meanwhile a background thread
 * replays the score sound until the two values meet, and reaching the daily target starts a
 * looping streamer sweep.
 */
package com.obmevia.virgo.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.MoveItActivityInfo;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.record.DayRecordDao;
import com.obmevia.virgo.model.db.record.RecordDao;
import com.obmevia.virgo.model.medal.ActivityMedalBean;
import com.obmevia.virgo.model.medal.ActivityMedalBeanDao;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.medal.UserMedalShowBeanDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.statistic.StatisticActivity;
import com.obmevia.virgo.ui.adapter.level.WeeklyCompleteDayAdapter;
import com.obmevia.virgo.ui.fragment.rank.MonthRankDialogFragment;
import com.obmevia.virgo.ui.view.dialog.ActivityMedalDialog;
import com.obmevia.virgo.ui.view.dialog.AttachTargetLevelShareDialog;
import com.obmevia.virgo.ui.view.dialog.DailyGoalCompleteShareDialog;
import com.obmevia.virgo.ui.view.dialog.LevelUpgradeShareDialog;
import com.obmevia.virgo.ui.view.dialog.MoveItActivityResultDialog;
import com.obmevia.virgo.ui.view.dialog.NewActivityNoticeDialog;
import com.obmevia.virgo.ui.view.dialog.WeeklyGoalCompleteInfoDialog;
import com.obmevia.virgo.ui.view.dialog.WeeklyGoalNotCompleteInfoDialog;
import com.obmevia.virgo.ui.viewwapper.AnimationWrapper;
import com.obmevia.virgo.ui.widget.ProgressDrawable;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.LogConfig;
import app.ui.adapter.MedalUnlockedDialog;
import app.ui.adapter.TrainingLevelPresenter;
import app.ui.adapter.TrainingLevelView;

/**
 * A simple {@link Fragment} subclass.
 */
public class PersonalStatsFragment extends Fragment implements
        AnimationWrapper.CountListener, TrainingLevelView {

    /**
     * Looping sweep across the goal bar; startStreamerAnimation cancels the previous one before
     * replacing it, and onAnimationEnd cancels and clears it when the target is not reached.
     */
    private ObjectAnimator mStreamerAnimator;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy, which nulls every
     * bound view field.
     */
    private Unbinder mUnbinder;


    @BindView(R.id.streamer)
    ImageView mStreamerImage;

    @BindView(R.id.daily_progress)
    View mGoalProgress;

    @BindView(R.id.calories) TextView mTotalCaloriesView;

    @BindView(R.id.goal_calories) TextView mTargetCaloresView;

    @BindView(R.id.today_duration)
    TextView mCurrentDurationView;

    @BindView(R.id.level)
    TextView mLevelView;

    @BindView(R.id.goal_rl)
    ViewGroup mLevelGoalView;

    @BindView(R.id.calories_rl)
    ViewGroup mGoalParentView;

    @BindView(R.id.complete_days)
    TextView mWeeklyCompleteView;

    @BindView(R.id.day_rv)
    RecyclerView mWeeklyCompleteRecyclerView;

    @BindView(R.id.separator)
    View mSepatorView;

    @BindView(R.id.calories_unit)
    View mTargetCaloriesUnitView;

    @BindView(R.id.snackbar_content)
    TextView mTimeOutDialog;

    @BindView(R.id.info_icon)
    ImageView mLevelInfoView;

    @BindView(R.id.goal_state)
    View mGoalHint;

    private Logger mLogger = LogConfig.getLogger(
            PersonalStatsFragment.class.getSimpleName());
    private ProgressDrawable mProgressDrawable;
    private int mCurrentDuration = 0;
    /**
     * mShownCalories is the raw value currently displayed, and mTotalCalories is the latest summed
     * total. The counting animation and the sound thread both run while the two differ, and
     * onAnimationEnd makes them equal.
     */
    private int mShownCalories = 0;
    private int mTotalCalories = 0;
    /**
     * challenge step calculated by duration
     * This is the MAX it can reach
     */
    private final int mMaxAnimStep = 10;
    /**
     * animation step delay (millisecond)
     */
    private final int mStepDelay = 60;

    /**
     * challenge step
     */
    private int mAnimStep = mMaxAnimStep;


    private String mParam1;
    private String mParam2;

    private WeeklyCompleteDayAdapter mWeeklyCompleteAdapter;

    private AssetManager mAssets;
    private int mScoreSoundId;
    /**
     * Prepared with the score asset in onViewCreated, paused in onPause and released in onDestroy;
     * the repeated score ticks are played through mSoundPool instead.
     */
    private MediaPlayer mMediaPlayer;
    private SoundPool mSoundPool;
    /**
     * Answers through the TrainingLevelView callbacks below: onGetLevelSuccess,
     * onGetLevelDefSuccess and showError.
     */
    private TrainingLevelPresenter mPresenter;
    private UserInfoOfTraining mTrainingInfo;
    private TrainingLevelDef mLevelDef;
    /**
     * Set by startCalorieAnimation before checkPendingDialogs runs, and read by
     * showDailyCompleteDialog.
     */
    private boolean mGoalReached;

    /**
     * Required empty public constructor
     */
    public PersonalStatsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }

        mMediaPlayer = new MediaPlayer();
        mAssets = getContext().getAssets();

        // Allows up to three simultaneous streams, so overlapping ticks from playScoreSoundLoop
        // can sound together. If the asset fails to open, mScoreSoundId stays 0 and the error is
        // only printed.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        try {
            mScoreSoundId = mSoundPool.load(mAssets.openFd(
                    "set_score_bg.m4a"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mPresenter = new TrainingLevelPresenter(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout
                        .fragment_personal_stats,
                container, false);

        mUnbinder = ButterKnife.bind(this, rootView);

        // Both DAOs return [duration, calories], and only index 1 is used here. Seeding
        // mShownCalories with the stored sum means the first refresh finds it equal to the total
        // and shows the value without counting, unless the records change in between.
        int[] totalAmount = new RecordDao(getActivity())
                .getLatestTotalTimeAndCal();
        int[] dayTotalAmount = new DayRecordDao(getActivity())
                .getLatestTotalTimeAndCal();

        // A null or one-element array adds nothing to the sum.
        if (totalAmount != null && totalAmount.length > 1) {
            mShownCalories = totalAmount[1];
        }

        if (dayTotalAmount != null && dayTotalAmount.length > 1) {
            mShownCalories += dayTotalAmount[1];
        }

        mTotalCalories = mShownCalories;

        mProgressDrawable = new ProgressDrawable(getResources().getColor(
                R.color.default_main_color));
        mGoalProgress.setBackground(mProgressDrawable);
        mProgressDrawable.setProgress(0);
        mWeeklyCompleteView.setText(String.format(getActivity().getResources()
                .getString(R.string.complete_days), 0, 0));
        mWeeklyCompleteAdapter = new WeeklyCompleteDayAdapter(getContext());
        mWeeklyCompleteRecyclerView.setAdapter(mWeeklyCompleteAdapter);
        // Lays out the adapter's day cells seven to a row.
        mWeeklyCompleteRecyclerView.setLayoutManager(new GridLayoutManager
                (getActivity(),
                        7));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prepares the player with the same asset that mSoundPool loaded in onCreate; it relies on
        // mAssets having been set there.
        prepareAudio("set_score_bg.m4a", null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the load chain on every resume, so totals and level data are reread each time
        // the fragment returns.
        refreshRecordData();


    }

    /**
     * The || chain short-circuits, and each checker returns true exactly when it showed something,
     * so at most one dialog appears per call. The priority order is: level upgrade, weekly
     * complete, activity medal, user medal, new activity, activity result, not-complete, month
     * rank, and daily complete. showDailyCompleteDialog runs only when every earlier checker
     * returned false.
     */
    private void checkPendingDialogs() {
        if (showLevelUpgradeDialog()
                || showWeeklyCompleteDialog()
                || showActivityMedalDialog()
                || showUserMedalDialog()
                || showNewActivityNotice()
                || showActivityResultDialog()
                || showDailyNotCompleteDialog()
                || showMonthRankDialog()
                || !showDailyCompleteDialog()) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * Clears the cache flag after showing, so the rank dialog appears once for each stored
     * message.
     */
    private boolean showMonthRankDialog() {
        boolean showed = false;
        if (UserInfoCache.getInstance().hasRankRestMsg()) {
            (new MonthRankDialogFragment())
                    .show(
                            getActivity().getFragmentManager(),
                            "rank_df");
            UserInfoCache.getInstance().setHasRankRestMsg(false);
            showed = true;
        }
        return showed;
    }

    private boolean showWeeklyCompleteDialog() {
        boolean showed = false;

        if (UserInfoCache.getInstance().hasLevelGoalCompleteMsg()) {
            WeeklyGoalCompleteInfoDialog.newInstance(mTotalCalories,
                    mTrainingInfo)
                    .show(getActivity().getFragmentManager(),
                            "weekly_complete_df");
            UserInfoCache.getInstance().setHasLevelGoalCompleteMsg(false);
            showed = true;
        }
        return showed;
    }

    private boolean showDailyNotCompleteDialog() {
        boolean showed = false;

        if (UserInfoCache.getInstance().hasLevelGoalNotCompleteMsg()) {
            WeeklyGoalNotCompleteInfoDialog.newInstance(mTrainingInfo)
                    .show(getActivity().getFragmentManager(),
                            "daily_not_complete_df");
            UserInfoCache.getInstance().setHasLevelGoalNotCompleteMsg(false);
            showed = true;
        }
        return showed;
    }

    /**
     * The cached message code decides the dialog. 0 shows the upgrade dialog; 1 or 2 shows the
     * attach-target dialog, with its flag true only for 2. Any other value, including the -1
     * written after showing, shows nothing.
     */
    private boolean showLevelUpgradeDialog() {
        boolean showed = false;
        int upgradeMsg = UserInfoCache.getInstance().getLevelUpgradeMsg();
        if (upgradeMsg == 0) {
            LevelUpgradeShareDialog.newInstance(mTrainingInfo).show(
                    getActivity().getFragmentManager(), "upgrade_df");
            UserInfoCache.getInstance().setLevelUpgradeMsg(-1);
            showed = true;
        } else if (upgradeMsg == 1 || upgradeMsg == 2) {
            AttachTargetLevelShareDialog.newInstance(mTrainingInfo,
                    upgradeMsg == 2).show(getActivity().getFragmentManager(),
                    "attach_df");
            UserInfoCache.getInstance().setLevelUpgradeMsg(-1);
            showed = true;
        }
        return showed;
    }

    /**
     * Shows at most once per day. When the goal is not met, the stored date is reset to 0. When it
     * is met, the start of today in seconds is compared with the stored date. For example, stored
     * 0 with the goal met shows the dialog and stores today, so later calls on the same day see
     * equal values and skip it.
     */
    private boolean showDailyCompleteDialog() {
        boolean showed = false;
        if (!mGoalReached) {
            UserInfoCache.getInstance().setLastDayGoalCompleteDate(0);
        } else {
            int todayDate = (int) (DateUtils2.getDayStartMillis() / 1000);
            int lastCompleteDate = UserInfoCache.getInstance()
                    .getLastDayGoalCompleteDate();
            if (lastCompleteDate < todayDate) {
                DailyGoalCompleteShareDialog.newInstance(mTotalCalories,
                        mTrainingInfo).show(getActivity().getFragmentManager(),
                        "daily_complete_df");
                UserInfoCache.getInstance().setLastDayGoalCompleteDate
                        (todayDate);
                showed = true;
            }
        }

        return showed;
    }

    /**
     * Unlike the message-based checkers, this changes no cache flag; it shows whatever record the
     * DAO returns for the main popup, as a plain dialog rather than through the fragment manager.
     */
    private boolean showUserMedalDialog() {
        boolean hasMedal = false;
        UserMedalShowBean medalShowBean =
                new UserMedalShowBeanDao(getContext()).queryForMainPopDialog();
        if (medalShowBean != null) {
            new MedalUnlockedDialog(getContext(),
                    medalShowBean).show();
            hasMedal = true;
        }
        return hasMedal;
    }

    private boolean showActivityMedalDialog() {
        boolean hasMedal = false;
        ActivityMedalBean medalBean = new ActivityMedalBeanDao
                (getContext()).queryForMainPopDialog();
        if (medalBean != null) {
            ActivityMedalDialog.newInstance(medalBean).show(
                    getActivity()
                            .getFragmentManager(),
                    "activity_medal_df");
            hasMedal = true;
        }
        return hasMedal;
    }

    /**
     * Clears the cache flag for new activity notices once the notice is shown.
     */
    private boolean showNewActivityNotice() {
        boolean showed = false;
        MoveItActivityInfo newestActivity = new MoveItPushMsgDao(getContext())
                .getNewestActivityNotice();
        if (newestActivity != null) {
            NewActivityNoticeDialog.newInstance(newestActivity).show(
                    getActivity().getFragmentManager(),
                    "new_activity_df");
            UserInfoCache.getInstance().setHasNewActivityNotice(false);
            showed = true;
        }
        return showed;
    }

    /**
     * Clears the activity result flag in the cache once the result is shown.
     */
    private boolean showActivityResultDialog() {
        boolean showed = false;
        MoveItActivityInfo result = new MoveItPushMsgDao(getContext())
                .getActivityResult();
        if (result != null) {
            MoveItActivityResultDialog.newInstance(result).show(
                    getActivity().getFragmentManager(),
                    "activity_result_df");
            UserInfoCache.getInstance().setHasActivityResult(false);
            showed = true;
        }
        return showed;
    }

    /**
     * Resets the player first so it can be reused from any state, then points it at the asset's
     * byte range using the descriptor's start offset and length. The descriptor is closed after
     * setDataSource, and prepare then runs synchronously. An IOException is only printed and
     * leaves the player unprepared.
     */
    public void prepareAudio(String audioName, MediaPlayer
            .OnCompletionListener listener) {
        try {
            mMediaPlayer.reset();
            AssetFileDescriptor fileDescriptor = mAssets.openFd(audioName);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor
                            .getStartOffset(), fileDescriptor
                            .getLength());
            fileDescriptor.close();
            mMediaPlayer.prepare();
            if (listener != null) {
                mMediaPlayer.setOnCompletionListener(listener);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * On a separate thread, plays the score tick every 60 ms (the same as mStepDelay) until
     * onAnimationEnd sets mShownCalories to mTotalCalories. That loop condition is the thread's
     * only stop signal.
     */
    private void playScoreSoundLoop() {

        new Thread() {
            @Override
            public void run() {
                while (mShownCalories != mTotalCalories) {
                    mSoundPool.play(mScoreSoundId, 1, 1, 1, 0, 1);
                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Sums the [duration, calories] arrays from both DAOs, counting a missing or short array as
     * zero. For example, [600, 50000] and [300, 20000] give a duration of 900 and a total of
     * 70000.
     */
    private void refreshRecordData() {
        int[] secondRecordTotalTimeAndCaloriesArray = new DayRecordDao(
                getActivity()).getLatestTotalTimeAndCal();
        int[] firstRecordTotalTimeAndCalories = new RecordDao(getActivity())
                .getLatestTotalTimeAndCal();
        mTotalCalories = 0;
        mCurrentDuration = 0;
        if (firstRecordTotalTimeAndCalories != null && firstRecordTotalTimeAndCalories
                .length > 1) {
            mTotalCalories = firstRecordTotalTimeAndCalories[1];
            mCurrentDuration = firstRecordTotalTimeAndCalories[0];
        }
        if (secondRecordTotalTimeAndCaloriesArray != null
                && secondRecordTotalTimeAndCaloriesArray.length > 1) {
            mTotalCalories += secondRecordTotalTimeAndCaloriesArray[1];
            mCurrentDuration += secondRecordTotalTimeAndCaloriesArray[0];
        }

        // If the displayed value is above the new total (for example shown 70000, total 20000),
        // the counter restarts from 0 so the animation counts up rather than down.
        if (mShownCalories > mTotalCalories) {
            mShownCalories = 0;
        }

        mCurrentDurationView.setText(DateUtils2.formatHourMinute
                (mCurrentDuration));

        // The chain continues asynchronously in onGetLevelSuccess; calorie, level and dialog views
        // are updated only at its end.
        mPresenter.loadTrainingLevel();

    }

    private void updateViews() {
        // Returns early when the fragment is not attached, since the steps below need the activity
        // and its resources.
        if (getContext() == null) {
            return;
        }

        // startCalorieAnimation must run before checkPendingDialogs, because it sets mGoalReached,
        // which showDailyCompleteDialog reads.
        if (mTrainingInfo != null && mLevelDef != null) {
            startCalorieAnimation();
            updateLevelInfo();
            checkPendingDialogs();
        } else {
            mLogger.error("level info or level def is null");
        }
    }

    private void startCalorieAnimation() {
        // Compares raw values, the same scale onAnimationEnd uses for its own streamer check.
        mGoalReached = mTotalCalories >= mLevelDef.getDailyCaloriesExpend();
        // Equal values leave nothing to count, so the final number and progress are set directly.
        // Otherwise the sound thread and the counting animator start together.
        if (mShownCalories == mTotalCalories) {
            updateCalorieProgress(CalorieFormatter.toKilocalories
                    (mTotalCalories));
            if (mLevelDef != null
                    && mTotalCalories >= mLevelDef.getDailyCaloriesExpend()) {
                startStreamerAnimation();
            }
        } else {
            playScoreSoundLoop();
            Animator animator = createCalorieAnimator();
            animator.start();
        }

    }

    private void updateLevelInfo() {

        mLevelView.setText("LV " + mTrainingInfo.getLevel());
        mWeeklyCompleteAdapter.setTraining(mTrainingInfo);
        // Divides the stored daily target by 1000 for display, so 300000 shows as 300;
        // updateCalorieProgress multiplies by 1000 to match this scale.
        mTargetCaloresView.setText(mLevelDef.getDailyCaloriesExpend() / 1000 +
                "");
        // Completed days default to 0 when no day details exist; the second number is the level's
        // fitness day count.
        mWeeklyCompleteView.setText(String.format(getActivity().getResources()
                        .getString(R.string.complete_days),
                mTrainingInfo.getDayDetailShowBean() == null ? 0 : mTrainingInfo
                        .getDayDetailShowBean().getCompleteDaysNum(),
                mLevelDef.getFitnessDay()));
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    /**
     * Shows only while the bound view still exists, as an indefinite snackbar. Its retry action
     * reissues the failed request, using the first extra argument as the level for GET_LEVEL_GOAL.
     */
    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode,
                          final Object... args) {
        if (mGoalProgress != null) {
            Snackbar.make(mGoalProgress, errCode.Msg(), Snackbar
                    .LENGTH_INDEFINITE).setAction(getString(R.string.retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (requestCode) {
                                case GET_TRAINING_LEVEL:
                                    mPresenter.loadTrainingLevel();
                                    break;
                                case GET_LEVEL_GOAL:
                                    mPresenter.loadLevelDef((int) args[0]);
                                    break;
                            }
                        }
                    }).show();
        }
    }

    /**
     * The level label and the info icon open the same weekly goal dialog, while the calorie area
     * opens StatisticActivity.
     */
    @OnClick({R.id.info_icon, R.id.calories_rl, R.id.level})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.level:
            case R.id.info_icon:
                WeeklyGoalCompleteInfoDialog.newInstance(mTotalCalories, mTrainingInfo).show(getActivity()
                        .getFragmentManager(), "level");
                break;
            case R.id.calories_rl:
                startActivity(new Intent(getContext(),
                        StatisticActivity.class));
                break;
        }
    }

    @Override
    public void onGetLevelSuccess(UserInfoOfTraining trainingInfo) {

        // A null result is logged and ends the chain, so updateViews does not run for this
        // refresh.
        if (trainingInfo == null) {
            mLogger.error("get level is null");
            return;
        }

        mTrainingInfo = (trainingInfo);
        // Requests the definition for the returned level; the result arrives in
        // onGetLevelDefSuccess.
        mPresenter.loadLevelDef(trainingInfo.getLevel());

    }

    @Override
    public void onGetLevelDefSuccess(TrainingLevelDef levelDef) {
        // Stores the definition without a null check; updateViews logs the problem and skips all
        // view updates when either piece is missing.
        mLevelDef = levelDef;
        updateViews();
    }

    @Override
    public void onGetAllLevelDefSuccess(List<TrainingLevelDef> levelDefs) {

    }

    @Override
    public void onSetTargetLevelSuccess(UserInfoOfTraining trainingInfo) {

    }

    /**
     * Called by AnimationWrapper for each value the count animator sets.
     */
    @Override
    public void onCountChanged(int count) {
        updateCalorieProgress(count);
    }

    /**
     * Receives the value after CalorieFormatter.toKilocalories and scales it against the raw daily
     * target: degree = value × 100000 / target. For example, 150 against 300000 gives 50. Without
     * a level definition, only the text changes.
     */
    private void updateCalorieProgress(int sportSeconds) {
        mTotalCaloriesView.setText(String.valueOf(sportSeconds));
        if (mLevelDef != null) {
            int degree = (sportSeconds * 100 * 1000 / mLevelDef
                    .getDailyCaloriesExpend());
            mProgressDrawable.setProgress(degree);
        }
    }

    /**
     * Counts from the converted shown value to the converted total, then plays a 600 ms pulse on
     * the total text. The count lasts 60 ms per step, with at most 10 steps: 0 to 45 takes 10
     * steps and 600 ms, while 40 to 43 takes 3 steps and 180 ms.
     */
    private Animator createCalorieAnimator() {
        AnimationWrapper wrapper = new AnimationWrapper(this);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator
                animator = ObjectAnimator.ofInt(wrapper, "count",
                CalorieFormatter.toKilocalories(mShownCalories),
                CalorieFormatter.toKilocalories(mTotalCalories));

        int count = CalorieFormatter.toKilocalories(mTotalCalories) -
                CalorieFormatter.toKilocalories(mShownCalories);

        mAnimStep = count <= mMaxAnimStep ? count : mMaxAnimStep;

        animator.setDuration(mAnimStep * mStepDelay);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Making the values equal also ends the sound thread's loop; the final value is
                // then redrawn. Below the daily target, any running streamer is stopped and
                // hidden.
                mShownCalories = mTotalCalories;
                updateCalorieProgress(CalorieFormatter.toKilocalories
                        (mShownCalories));
                if (mLevelDef != null && mShownCalories >= mLevelDef
                        .getDailyCaloriesExpend()) {
                    startStreamerAnimation();
                } else {
                    if (mStreamerAnimator != null) {
                        mStreamerAnimator.cancel();
                        mStreamerAnimator = null;
                    }
                    mStreamerImage.clearAnimation();
                    mStreamerImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(mTotalCaloriesView,
                "scaleX", 1, 1.2f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(mTotalCaloriesView,
                "scaleY", 1, 1.2f);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mTotalCaloriesView,
                "scaleX", 1.2f, 1);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mTotalCaloriesView,
                "scaleY", 1.2f, 1);
        // The scale-down starts when the scale-up ends, so the text grows to 1.2× over 300 ms and
        // shrinks back over the next 300 ms.
        scaleUpX.setDuration(300);
        scaleUpY.setDuration(300);
        scaleDownX.setDuration(300);
        scaleDownX.setStartDelay(300);
        scaleDownY.setDuration(300);
        scaleDownY.setStartDelay(300);
        AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(scaleUpX, scaleUpY, scaleDownX, scaleDownY);

        // The pulse starts only after the count finishes.
        set.playSequentially(animator, setIn);

        return set;
    }

    /**
     * Posted so the progress view has been laid out and getWidth returns its measured width; a
     * previous sweep is cancelled before the new one replaces it. Each sweep moves the image's X
     * from 0 to that width over 3.5 s and repeats until it is cancelled.
     */
    private void startStreamerAnimation() {
        mStreamerImage.setVisibility(View.VISIBLE);
        mStreamerImage.post(new Runnable() {
            @Override
            public void run() {
                if (mStreamerAnimator != null) {
                    mStreamerAnimator.cancel();
                }
                mStreamerAnimator = ObjectAnimator.ofFloat(mStreamerImage,
                        "X", 0, mGoalProgress.getWidth());
                mStreamerAnimator.setDuration(3500);
                mStreamerAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mStreamerAnimator.start();
            }
        });

    }

}
