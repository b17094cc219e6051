/*
 * Builds a shareable card for an unmet weekly goal, showing the date, training time, calories and
 * a level-progress bar from the start level to the goal level. setData fills the text right away
 * and asks a TrainingLevelPresenter for the current level's definition. When that arrives,
 * onGetLevelDefSuccess places the next-level marker, draws grayed level icons and animates the
 * bar. setData must run before that callback because the callback reads the stored
 * UserInfoOfTraining. showError offers a retry for failed level lookups.
 */
package com.obmevia.virgo.ui.view.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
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
import app.ui.adapter.DensityUtil;
import app.ui.adapter.TrainingLevelPresenter;
import app.ui.adapter.TrainingLevelView;

public class WeeklyGoalNotCompleteShareView extends RelativeLayout implements TrainingLevelView {
    /**
     * The fields are package-private so that the binder class in this package can assign them.
     */
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.date)
    TextView mDateView;
    @BindView(R.id.level_icon)
    ImageView mNextLevelIcon;
    @BindView(R.id.bg_icon)
    ImageView mBgIcon;
    @BindView(R.id.start_level)
    LevelProgressPointView mStartLevelView;
    @BindView(R.id.target_level)
    LevelProgressPointView mTargetLevelView;
    @BindView(R.id.next_level_parent)
    RelativeLayout mNextLevelParent;
    @BindView(R.id.to_target_line)
    View mToTargetLine;
    @BindView(R.id.next_level)
    LevelProgressPointView mNextLevelView;
    @BindView(R.id.level_progress)
    LevelProgressView mProgressView;
    @BindView(R.id.time)
    TextView mTimeView;
    @BindView(R.id.calories)
    TextView mCalView;

    private Context mContext;
    /**
     * Set by setData and read later in the level callback and in the animation's end listener.
     */
    private UserInfoOfTraining mUserInfoOfTraining;
    /**
     * Created on the first setData and reused afterwards.
     */
    private TrainingLevelPresenter mLevelPresenter;

    public WeeklyGoalNotCompleteShareView(Context context) {
        this(context, null);
    }

    public WeeklyGoalNotCompleteShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeeklyGoalNotCompleteShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.weekly_goal_not_complete_view_layout, this, true);
        // Fills the @BindView fields; the layout must already be inflated into this view for the
        // ids to be found.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter exists only after setData, hence the null check; clearing its view keeps
        // it from holding this detached view.
        if (mLevelPresenter != null) {
            mLevelPresenter.setView(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * A null userInfoOfTraining leaves the view unchanged. complete is the calorie amount and time
     * goes through formatMinutes; the level graphics come later through onGetLevelDefSuccess.
     */
    public void setData(UserInfoOfTraining userInfoOfTraining, int complete, long time) {
        if (userInfoOfTraining != null) {
            mUserInfoOfTraining = userInfoOfTraining;
            if (mLevelPresenter == null) {
                mLevelPresenter = new TrainingLevelPresenter(VirgoApp.getInstance(), this);
            }
            // Requests the definition of the user's current level; the answer arrives in
            // onGetLevelDefSuccess or showError.
            mLevelPresenter.loadLevelDef(mUserInfoOfTraining.getLevel());
            mUserInfoOfTraining = userInfoOfTraining;
            mTitleView.setText(R.string.weekly_goal_not_complete);
            mDateView.setText(DateUtils2.formatNow("yyyy/MM/dd"));
            mTimeView.setText(CalorieFormatter.formatMinutes(time));
            mCalView.setText(CalorieFormatter.formatCalories(complete));
        }
    }

    @Override
    public void onGetLevelSuccess(UserInfoOfTraining userInfoOfTraining) {

    }

    @Override
    public void onGetLevelDefSuccess(TrainingLevelDef trainingLevelDef) {
        TrainingLevelDefDao levelDefDao = new TrainingLevelDefDao(mContext);
        int maxLevel = levelDefDao.getMaxLevel();
        // 完善信息
        mStartLevelView.setPointInfo("LV" + mUserInfoOfTraining.getStartLevel(), R.mipmap.target_origin);
        mTargetLevelView.setPointInfo("LV" + mUserInfoOfTraining.getGoalLevel(), R.mipmap.target_goal);

        // The next level is one above the defined level, capped first at the max level and then at
        // the goal. Example: start 2, goal 6, defined level 3 and max 12 give next 4 and a
        // levelProgress of (4-2)*100/(6-2) = 50.
        int nextLevel = trainingLevelDef.getLevel() < maxLevel ? trainingLevelDef.getLevel() + 1 : maxLevel;
        nextLevel = nextLevel >= mUserInfoOfTraining.getGoalLevel() ? mUserInfoOfTraining.getGoalLevel() : nextLevel;
        int levelProgress = (nextLevel - mUserInfoOfTraining.getStartLevel()) * 100 / (mUserInfoOfTraining.getGoalLevel() - mUserInfoOfTraining.getStartLevel());

        // At 100 the next level is the goal itself, so the separate goal marker is hidden.
        if (levelProgress >= 100) {
            mTargetLevelView.setVisibility(View.GONE);
        }

        // The weights split the row: the next-level block takes levelProgress parts and the 2dp
        // line to the target takes the rest, so 50 places the marker halfway along.
        LinearLayout.LayoutParams nextLevelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, levelProgress);
        mNextLevelParent.setLayoutParams(nextLevelParams);

        LinearLayout.LayoutParams toTargetLineParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(mContext, 2.0F), 100 - levelProgress);
        toTargetLineParams.bottomMargin = DensityUtil.dip2px(mContext, 9.0F);
        mToTargetLine.setLayoutParams(toTargetLineParams);

        int drawableId = R.mipmap.lv_default;
        // Levels 1 to 12 each have their own icon; any other value keeps lv_default.
        switch (nextLevel) {
            case 1:
                drawableId = R.mipmap.lv1_up;
                break;
            case 2:
                drawableId = R.mipmap.lv2_up;
                break;
            case 3:
                drawableId = R.mipmap.lv3_up;
                break;
            case 4:
                drawableId = R.mipmap.lv4_up;
                break;
            case 5:
                drawableId = R.mipmap.lv5_up;
                break;
            case 6:
                drawableId = R.mipmap.lv6_up;
                break;
            case 7:
                drawableId = R.mipmap.lv7_up;
                break;
            case 8:
                drawableId = R.mipmap.lv8_up;
                break;
            case 9:
                drawableId = R.mipmap.lv9_up;
                break;
            case 10:
                drawableId = R.mipmap.lv10_up;
                break;
            case 11:
                drawableId = R.mipmap.lv11_up;
                break;
            case 12:
                drawableId = R.mipmap.lv12_up;
                break;
            default:
                break;
        }
        Bitmap bitmap = createGrayImg(drawableId);
        if (bitmap != null) {
            mNextLevelIcon.setImageBitmap(bitmap);
        }

        Bitmap levelBitmap = createGrayImg(R.mipmap.lv_up_bg);
        if (levelBitmap != null) {
            mBgIcon.setImageBitmap(levelBitmap);
        }

        mNextLevelView.setPointInfo("LV" + nextLevel, R.mipmap.target_next);
        // A levelProgress of 0, which means the next level equals the start level, skips the
        // moving marker and the animation.
        if (levelProgress != 0) {
            mProgressView.setPointInfo(null, R.mipmap.target_run);
            // newLevelProgress is the bar share of each level between start and next. With start 2
            // and next 4 it is 50, so a user already at level 3 starts with 50.
            int newLevelProgress = nextLevel <= mUserInfoOfTraining.getStartLevel() ? 100 : 100 / (nextLevel - mUserInfoOfTraining.getStartLevel());
            int userLevelProgress = 0;
            if (mUserInfoOfTraining.getLevel() >= mUserInfoOfTraining.getStartLevel()) {
                userLevelProgress = (mUserInfoOfTraining.getLevel() - mUserInfoOfTraining.getStartLevel()) * newLevelProgress;
            }

            int weekGoalProgress = 100 / trainingLevelDef.getTrainingCycleWeek();
            int actualWeek = 0;
            if (mUserInfoOfTraining.getDayDetailShowBean() != null) {
                actualWeek = mUserInfoOfTraining.getDayDetailShowBean().getCompleteWeek();
            }

            int fitnessDay = trainingLevelDef.getFitnessDay();
            int actualDay = 0;
            if (mUserInfoOfTraining.getDayDetailShowBean() != null) {
                actualDay = mUserInfoOfTraining.getDayDetailShowBean().getCompleteDaysNum();
            }

            // Progress within the current level comes from completed weeks plus a fraction of a
            // week from completed days. Example: a 4-week cycle gives 25 per week, and 1 week plus
            // 2 of 4 days gives 25 + 12 = 37. That adds 50*37/100 = 18, for a total of 68; all of
            // this integer math truncates.
            int currentUserLevelProgress = actualWeek * weekGoalProgress + actualDay * weekGoalProgress / fitnessDay;
            userLevelProgress += newLevelProgress * currentUserLevelProgress / 100;
            // Animates the bar's "progress" property from 0 over one second, which requires
            // LevelProgressView to have a setProgress(int) setter.
            ObjectAnimator animator = ObjectAnimator.ofInt(mProgressView, "progress", 0, userLevelProgress);
            animator.setDuration(1000);
            animator.addListener(new ObjectAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the bar stops, the marker is labeled with the user's current level, or
                    // left unlabeled when that level is already the goal.
                    mProgressView.setPointInfo(mUserInfoOfTraining.getLevel() == mUserInfoOfTraining.getGoalLevel() ? null : "LV" + mUserInfoOfTraining.getLevel(), R.mipmap.target_run);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    @Override
    public void onGetAllLevelDefSuccess(List<TrainingLevelDef> trainingLevelDefs) {

    }

    @Override
    public void onSetTargetLevelSuccess(UserInfoOfTraining userInfoOfTraining) {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // The snackbar stays until it is dismissed or retried. Only GET_LEVEL_GOAL has a retry,
        // which reuses args[0] as the level number, so callers must pass an Integer there.
        Snackbar.make(mTitleView, errCode.Msg(), Snackbar.LENGTH_INDEFINITE).setAction(mContext.getString(R.string.retry), new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode) {
                    case GET_LEVEL_GOAL:
                        mLevelPresenter.loadLevelDef((Integer) args[0]);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Decodes the resource and redraws it through a gray SRC_ATOP filter, which tints each pixel
     * toward R.color.gray while keeping its alpha, so the icon's shape remains. Returns null when
     * the output bitmap cannot be allocated.
     */
    public Bitmap createGrayImg(int drawableId) {
        Bitmap levelBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        Bitmap grayImg = createBitmapSafely(levelBitmap.getWidth(), levelBitmap.getHeight());
        if (grayImg != null) {
            Canvas mCanvas = new Canvas();
            mCanvas.setBitmap(grayImg);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // 设置颜色过滤器
            mPaint.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP));
            // 在画布上绘制原始位图
            mCanvas.drawBitmap(levelBitmap, 0, 0, mPaint);
            // 重置颜色过滤器为空
            mPaint.setColorFilter(null);
            // 释放与画布相关的位图资源及其他的本地资源
            mCanvas.setBitmap(null);
            return grayImg;
        }
        return null;
    }

    /**
     * Allocates a bitmap at 4 bytes per pixel. An out-of-memory error is printed and turns into a
     * null result, which callers check.
     */
    private static Bitmap createBitmapSafely(final int width, final int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return bitmap;
    }
}
