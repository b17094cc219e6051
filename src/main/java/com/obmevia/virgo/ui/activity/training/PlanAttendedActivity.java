/*
 * Shows a training plan the user has joined, with its header, the current day's steps and stats,
 * and a start button. onCreate requests the plan's day details; onGetPlanDetail stores them,
 * selectDay draws the current day, and requestCourses asks for the courses of every day, which
 * arrive in onGetCourses. When the network check passes, tapping start first fetches the courses
 * if none are held yet; otherwise it downloads any missing video or voice files, shows their
 * progress on the button, and then opens DoTrainingActivity. onNewIntent swaps in an updated plan
 * and redraws it, and the round label pulses when the round has changed. The plan, dayDetails,
 * dayDetail, stepList and courses fields carry state between these callbacks.
 */
package com.obmevia.virgo.ui.activity.training;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.net.training.DayDetail;
import com.obmevia.virgo.net.training.PlanQuitRequest;
import com.obmevia.virgo.net.training.PlanQuitResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.view.training.CourseCompleteManEntryView;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgo.ui.widget.NumberOutstandingTextView;
import com.obmevia.virgo.ui.widget.PlanDailyStepItemView;
import com.obmevia.virgo.ui.widget.ProgressDrawable;
import com.obmevia.virgo.ui.widget.imageview.PlanDetailImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;
import com.obmevia.virgosdk.widget.scrollview.MyScrollView;
import com.tong.rainstorm.core.RainstormException;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.CourseLoader;
import app.ui.adapter.CourseQuery;
import app.ui.adapter.CourseView;
import app.ui.adapter.CoursePresenter;
import app.ui.adapter.FilePaths;
import com.bumptech.glide.Glide;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PlanDetailView;
import app.ui.adapter.TaskListener;
import app.ui.adapter.TrainingPlanPresenter;
import com.android.volley.Response;
import app.ui.adapter.ViewAnimations;

/**
 * 已参加训练计划页
 *
 */
public class PlanAttendedActivity extends BaseActivity implements CourseView, PlanDetailView {

    private static final String TAG = PlanAttendedActivity.class.getSimpleName();

    private Plan plan;
    private NumberOutstandingTextView actionNum;
    private TextView roundView, levelView;
    private Button startButton;

    private List<PlanStep> stepList;
    private List<Course> courses;
    private DayDetail dayDetail;
    private List<DayDetail> dayDetails;

    private CourseQuery planPresenter;
    private CourseLoader coursePresenter;

    // toolbar相关
    private TextView toolbarTitle;

    // 周期信息
    private TextView infoTimes, infoActions, infoCalorie;

    // 计划信息
    private TextView planName;
    private TextView currentDay;
    private TextView totalDay;
    private PlanDetailImageView planBgView;
    private MyScrollView scrollView;
    private LinearLayout stepContainer;

    private CourseCompleteManEntryView attendeeEntry;

    // 进度条进度
    private ProgressDrawable progressDrawable;

    private NetworkProgressDialog progressDialog;

    private LoadErrorView errorView;

    /**
     * Becomes true once onNewIntent sees a round different from the previous plan, and from then
     * on updateRoundText pulses the round label each time it shows it.
     */
    private boolean roundChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan_attended;
    }

    /**
     * Set in onDestroy so that download progress callbacks stop updating the button once the
     * screen is gone.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a bundle extra named "bundle" that holds the plan under
        // "plan", because initViews and the presenters all read this field.
        Bundle data = getIntent().getBundleExtra("bundle");
        plan = data.getParcelable("plan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initViews();

        planPresenter = new TrainingPlanPresenter(this, this);
        coursePresenter = new CoursePresenter(this, this);
        // Starts the plan detail request, the same one retried for GET_PLAN_ALL_DETAIL in
        // showError, whose result comes back through onGetPlanDetail.
        planPresenter.loadCourseById(plan.getId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old round is kept before the plan is replaced so the new plan can be compared with
        // it.
        int currentRound = plan.getRound();
        plan = intent.getBundleExtra("bundle").getParcelable("plan");
        if (plan.getRound() != currentRound) {
            roundChanged = true;
        }
        // Plan days start at 1 and dayDetails starts at 0, so day 3 selects index 2; selectDay
        // also requests the courses again.
        selectDay(plan.getDay() - 1);
        bindPlanInfo();
        updateRoundText();
        updateStartButton();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        infoTimes = (TextView) findViewById(R.id.info_times);
        infoActions = (TextView) findViewById(R.id.info_actions);
        infoCalorie = (TextView) findViewById(R.id.info_calorie);
        planName = (TextView) findViewById(R.id.plan_name);
        currentDay = (TextView) findViewById(R.id.current_day);
        totalDay = (TextView) findViewById(R.id.total_day);
        planBgView = (PlanDetailImageView) findViewById(R.id.plan_bg);
        levelView = (TextView) findViewById(R.id.level);
        actionNum = (NumberOutstandingTextView) findViewById(R.id.action_num);
        roundView = (TextView) findViewById(R.id.round);

        startButton = (Button) findViewById(R.id.btn_training_start);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        stepContainer = (LinearLayout) findViewById(R.id.step_containter);
        attendeeEntry = (CourseCompleteManEntryView) findViewById(R.id.attendee_entry);

        errorView = (LoadErrorView) findViewById(R.id.err_view);

        // The toolbar starts transparent over the background image, and the scroll listener later
        // gives it colour.
        toolbar.setBackgroundColor(0);
        String planBg = plan.getPlan_bg();
        if (planBg != null) {
            Glide.with(this).load(planBg).diskCacheStrategy(DiskCacheStrategy.ALL).into(planBgView);
        }
        // Only difficulties 1 to 3 set a label; any other value leaves the level text as the
        // layout has it.
        if (plan.getDifficulty() == 1) {
            levelView.setText(R.string.programs_beginner);
        } else if (plan.getDifficulty() == 2) {
            levelView.setText(R.string.programs_intermediate);
        } else if (plan.getDifficulty() == 3) {
            levelView.setText(R.string.programs_advanced);
        }

        progressDrawable = new ProgressDrawable(getResources().getColor(R.color.default_main_color));

        bindPlanInfo();
        updateRoundText();
        initScrollListener();
        updateStartButton();

        attendeeEntry.initData(plan.getId());
    }

    private void bindPlanInfo() {
        planName.setText(plan.getName());
        // The day number is turned into text first, so setText does not read it as a string
        // resource id.
        currentDay.setText("" + plan.getDay());
        totalDay.setText(String.format(getString(R.string.training_plan_total_days), plan.getDays()));
    }

    private void updateRoundText() {
        if (plan.getRound() > 1) {
            roundView.setVisibility(View.VISIBLE);

            // The label counts completed rounds, so round 3 is formatted with 2, and in English it
            // gets a plural "s"; round 1 hides the label.
            String text = String.format(getString(R.string.training_plan_round), plan.getRound() - 1);
            if (plan.getRound() > 2 && LangHelper.getLangType().equals(LangHelper.LANG_TYPE.EN)) {
                text += "s";
            }
            roundView.setText(text);

            if (roundChanged) {
                ViewAnimations.pulseAndRestore(roundView, 1.5F, null);
            }
        } else {
            roundView.setVisibility(View.GONE);
        }
    }

    private void initScrollListener() {
        scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The listener reads the view's current scrollY and ignores the offsets passed to
                // it.
                int scrollViewMeasuredHeight = scrollView.getScrollY();
                int init = getResources().getColor(R.color.default_bg_color);
                if (scrollViewMeasuredHeight > 150) {
                    if (scrollViewMeasuredHeight < 255) {
                        // Below 255 the scroll offset is added into the top (alpha) byte of the
                        // colour; for example, 200 adds 200 << 24, so the bar fades in as the user
                        // scrolls from 151 to 254, and from 255 on the resource colour is used
                        // unchanged.
                        init += (scrollViewMeasuredHeight << 24);
                    }
                    toolbar.setBackgroundColor(init);
                    setTintColor(init);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    toolbarTitle.setText(R.string.gym_course);
                } else {
                    toolbar.setBackgroundColor(0);
                    setTintColor(0);
                    toolbarTitle.setVisibility(View.GONE);
                }
            }
        });
        // Scrolls back to the top so the toolbar starts in its transparent state.
        scrollView.smoothScrollTo(0, 0);
    }

    private void updateStartButton() {
        int showed;
        // A one-day plan repeats that same day, so its button counts rounds instead of days.
        if (plan.getDays() == 1) {
            showed = plan.getRound();
        } else {
            showed = plan.getDay();
        }

        StringBuilder suffix = new StringBuilder().append(showed);
        if (LangHelper.getLangType().equals(LangHelper.LANG_TYPE.EN)) {
            // English gets an ordinal suffix, for example 3 becomes "3rd" and 4 becomes "4th";
            // other languages show the plain number.
            switch (showed) {
                case 1:
                    suffix.append("st");
                    break;
                case 2:
                    suffix.append("nd");
                    break;
                case 3:
                    suffix.append("rd");
                    break;
                default:
                    suffix.append("th");
                    break;
            }
        }
        if (plan.getDays() == 1) {
            startButton.setText(
                    String.format(getResources().getString(R.string.training_start_single), suffix.toString())
            );
        } else {
            startButton.setText(
                    String.format(getResources().getString(R.string.training_start), suffix.toString())
            );
        }

        // The click listener is attached again here because download progress clears it and the
        // button has to become clickable again afterwards.
        setStartClickListener();
    }

    private void setStartClickListener() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppHelper.checkNetwork returns false, the tap does nothing here.
                if (AppHelper.checkNetwork()) {
                    onStartClicked();
                }
            }
        });
    }

    private void startTraining() {
        // All three must be loaded; if any is missing, the plan details are requested again and
        // the user has to tap start again.
        if (plan != null && dayDetail != null && courses != null) {
            Intent intent = new Intent(this, DoTrainingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("plan", plan);
            // The cast relies on getStepList returning an ArrayList, and only the selected day's
            // steps are passed on.
            bundle.putParcelableArrayList("plan_step_key", (ArrayList<PlanStep>) dayDetail.getStepList());
            bundle.putParcelable("plan_day_item_key", dayDetail.getDayItem());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            planPresenter.loadCourseById(plan.getId());
        }
    }

    /**
     * 显示训练计划的信息
     */
    private void showDayInfo(PlanDayItem planDayItem) {
        // The total time is divided by 60 before display, so 1800 shows as 30.
        infoTimes.setText(String.format(getString(R.string.training_plan_day_info_time), planDayItem.getTotal_time() / 60));
        infoActions.setText(String.format(getString(R.string.training_plan_day_info_actions), planDayItem.getSteps()));
        infoCalorie.setText(String.format(getString(R.string.training_plan_day_info_cals), planDayItem.getKcal()));
    }

    private void showSteps(List<PlanStep> planSteps) {
        // Old rows are cleared because selectDay runs again when onNewIntent delivers a new day.
        stepContainer.removeAllViews();
        int position = 0;
        for (PlanStep planStep : planSteps) {
            PlanDailyStepItemView itemView = new PlanDailyStepItemView(this);
            itemView.setData(planStep, plan.getOwnerId());
            stepContainer.addView(itemView);

            // Each row keeps its own index, which matches the course order built by getStepCourses.
            final int pos = position;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCourseVideo(pos);
                }
            });

            position++;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_plan_attended, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.training_action_quit:
                quitPlan();
                break;
            case R.id.training_action_days:
                openDayCourses();
                break;
            case R.id.refresh:
                if (planPresenter != null) {
                    // Refresh reloads through the plan presenter using the plan's id.
                    planPresenter.loadCoursesByCategory(plan.getId());
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void openDayCourses() {
        Intent intent = new Intent(this, DailyCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("plan", plan);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sends a quit request for the current user and plan, and the screen closes only when the
     * response's error code is 0; a failed request leaves the screen open.
     */
    private void quitPlan() {
        VolleyRequestManager.addRequest(
                new PlanQuitRequest(UserInfoCache.getInstance().getUserId(), plan.getId(),
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                handleQuitResponse((PlanQuitResponse) o);
                            }

                            public void handleQuitResponse(PlanQuitResponse response) {
                                if (response.getErrCode() == 0) {
                                    finish();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        })
        );
    }

    /**
     * Opens the preview for all of the day's courses, starting at the row the user tapped.
     */
    public void openCourseVideo(int initPosition) {
        Intent intent = new Intent(this, VideoPreViewActivity.class);
        Bundle bundle = new Bundle();
        List<Course> courses = getStepCourses();
        // The cast holds because getStepCourses always builds an ArrayList.
        ArrayList<Course> arraylist = (ArrayList<Course>) courses;
        bundle.putInt("owner_id", plan.getOwnerId());
        bundle.putParcelableArrayList("courselist", arraylist);
        bundle.putString("coursetitle", String.format(getString(R.string.training_day), plan.getDay()));
        bundle.putInt("courseinitposition", initPosition);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each step's course is looked up in the local database, in step order, so list positions
     * match the row indexes used in showSteps; before any day is selected the list is empty.
     */
    public List<Course> getStepCourses() {
        List<Course> courses = new ArrayList<>();
        CourseDao courseDao = new CourseDao(this);
        if (stepList != null) {
            for (PlanStep planStep : stepList) {
                Course course = courseDao.getCourse(planStep.getCourse_id());
                courses.add(course);
            }
        }
        return courses;
    }

    private void downloadAndStart() {
        List<String> urls = new ArrayList<>();

        // courses is never null here because onStartClicked only calls this method after the
        // courses have been loaded.
        for (Course course : courses) {
            if (!FilePaths.hasIndexedVideo(this, course, plan.getOwnerId())) {
                urls.add(FilePaths.getIndexedVideoUrl(course, plan.getOwnerId()));
            }

            // A voice file is needed only when the course has a voice URL and no local copy of it
            // exists.
            if (!TextUtils.isEmpty(course.getVoice_url()) && !FilePaths.hasVoiceFile(this, course)) {
                urls.add(course.getVoice_url());
            }
        }

        // When every file is already on the device, training starts right away without any
        // download.
        if (urls.isEmpty()) {
            startTraining();
        } else {
            startButton.setBackground(progressDrawable);

            // The button turns into a progress bar and starts at 1% until the first progress
            // callback arrives.
            String downloadText = String.format("%s (%d%%)", getString(R.string.download_title), 1);
            startButton.setText(downloadText);

            NetworkSourceManager.getInstance().downloadSource(urls, new TaskListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long progress, long total, int percent) {
                    Log.e("PlantAttended", progress + "  " + total + "  " + percent);
                    // Clearing the listener makes taps during the download do nothing until
                    // updateStartButton or onFailed puts it back.
                    startButton.setOnClickListener(null);

                    if (!destroyed) {
                        String downloadText = String.format("%s (%d%%)", getString(R.string.download_title), percent);
                        startButton.setText(downloadText);
                        progressDrawable.setProgress(percent);

                        // At 100% the normal label and listener come back before training starts.
                        if (percent == 100) {
                            updateStartButton();
                            startTraining();
                        }
                    }
                }

                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFailed(RainstormException exception) {
                    // After a failure the button offers a retry, and a tap runs the whole start
                    // check again.
                    startButton.setText(R.string.retry);
                    setStartClickListener();
                }
            });
        }
    }

    private void onStartClicked() {
        // Without courses the first tap only requests them; a later tap goes on to download and
        // start.
        if (courses == null) {
            requestCourses();
        } else {
            downloadAndStart();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /*plan presenter*/
    @Override
    public void onGetPlanDetail(List<DayDetail> dayDetails, Plan plan) {
        errorView.setVisibility(View.GONE);
        // The plan passed in is not used; the day to show comes from this.plan.
        this.dayDetails = dayDetails;
        // 选择对应天
        selectDay(this.plan.getDay() - 1);
    }

    /**
     * 显示指定天的步骤与信息，并请求课程
     */
    private void selectDay(int dayNum) {
        // A missing list or a day past the end leaves the screen as it is; for example, day 5 of a
        // four-entry list returns here.
        if (dayDetails == null || dayNum > dayDetails.size() - 1) {
            return;
        }

        dayDetail = dayDetails.get(dayNum);
        stepList = dayDetail.getStepList();

        showSteps(stepList);
        showDayInfo(dayDetail.getDayItem());
        // The loop count is shown only when the day repeats more than once.
        if (dayDetail.getDayItem().getLoop() > 1) {
            actionNum.setMyText(
                    String.format(getString(R.string.training_loop_num), dayDetail.getDayItem().getLoop())
            );
        }
        // Every day selection requests the full course list again.
        requestCourses();
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created lazily and reused while it exists; hideProgressDialog drops it, so
        // the next call builds a new one.
        if (progressDialog == null) {
            progressDialog = NetworkProgressDialog.create(this);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // args[0] holds the joined course id string for GET_COURSES and the plan id for
                // GET_PLAN_ALL_DETAIL, matching what the original requests sent.
                switch (requestCode) {
                    case GET_COURSES:
                        coursePresenter.loadCoursesByIds((String) args[0]);
                        break;

                    case GET_PLAN_ALL_DETAIL:
                        planPresenter.loadCourseById((int) args[0]);
                        break;
                }
            }
        };

        // With no step rows drawn there is nothing to keep, so the whole page becomes the error
        // view and the start button is hidden; otherwise a snackbar offers the retry over the
        // existing content.
        if (stepContainer.getChildCount() == 0) {
            // 整页的组件
            errorView.setVisibility(View.VISIBLE);
            errorView.setError(errCode);
            errorView.setOnClickListener(onClickListener);
            startButton.setVisibility(View.GONE);
        } else {
            Snackbar.make(toolbarTitle, errCode.Msg(), Snackbar.LENGTH_SHORT)
                    .setAction(getString(R.string.retry), onClickListener)
                    .show();
        }
    }

    @Override
    public void onGetCourses(List<Course> courses) {
        errorView.setVisibility(View.GONE);
        // Shows the start button again, which a full-page error hid.
        startButton.setVisibility(View.VISIBLE);
        this.courses = courses;
    }

    private void requestCourses() {
        if (dayDetails == null) {
            // Without day details the course ids are unknown, so the plan details are requested
            // first, and onGetPlanDetail then comes back here through selectDay.
            planPresenter.loadCourseById(plan.getId());
        } else {
            StringBuilder courseIds = new StringBuilder();
            List<PlanStep> stepList;
            // Joins the course ids of every day, not only the current one, with commas; for
            // example, days [[4, 7], [9]] give "4,7,9".
            for (int i = 0; i < dayDetails.size(); ++i) {
                stepList = dayDetails.get(i).getStepList();
                for (int j = 0; j < stepList.size(); ++j) {
                    courseIds.append(stepList.get(j).getCourse_id());
                    if (j < stepList.size() - 1) {
                        courseIds.append(",");
                    }
                }
                if (i < dayDetails.size() - 1) {
                    courseIds.append(",");
                }
            }

            coursePresenter.loadCoursesByIds(courseIds.toString());
        }
    }
}
