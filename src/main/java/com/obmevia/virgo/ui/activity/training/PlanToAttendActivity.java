/*
 * Shows a training plan received as the "plan" intent extra and lets the user join it. onCreate
 * stores the plan before initViews, because every binding reads it. initViews picks a video header
 * or a Glide-loaded background image, renders the markdown description, binds the plan stats
 * through bindPlanInfo and fades the toolbar in as the page scrolls. Tapping the attend button
 * sends a PlanJoinRequest through VolleyRequestManager; on success it saves the returned plan and
 * replaces this screen with PlanAttendedActivity. Tapping the action count opens
 * DailyCourseActivity with the same plan.
 */
package com.obmevia.virgo.ui.activity.training;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.training.PlanJoinRequest;
import com.obmevia.virgo.net.training.PlanJoinResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.view.training.CourseCompleteManEntryView;
import com.obmevia.virgo.ui.widget.TextureStreamVideoView;
import com.obmevia.virgosdk.utils.LangHelper;
import com.obmevia.virgosdk.widget.scrollview.MyScrollView;

import in.uncod.android.bypass.Bypass;

import com.bumptech.glide.Glide;
import com.android.volley.Response;

public class PlanToAttendActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout containerLayout;
    private Button attendButton;
    private Plan plan;
    private TextView introText;
    private TextView toolbarTitle;
    private ImageView backgroundImage;
    private TextureStreamVideoView videoView;
    private TextView programNameText,levelText,daysText, averageTimeText, averageCalorieText, actionNumText;
    private MyScrollView scrollView;
    private ViewGroup actionNumLayout;
    private CourseCompleteManEntryView attendUsersView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan_to_attend;
    }
    @Override
    protected void initStatusBar() {
        // Zero is a fully transparent colour, so the header content shows through under the status
        // bar.
        setStatusBarColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A "plan" extra is required, because initViews reads it without a null check.
        plan = (Plan) intent.getParcelableExtra("plan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar starts transparent; the scroll listener in initViews later switches it
        // between transparent and the default background colour.
        toolbar.setBackgroundColor(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    private void initViews(){
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        containerLayout = (LinearLayout) findViewById(R.id.container);
        attendButton = (Button) findViewById(R.id.attend_btn);
        introText = (TextView) findViewById(R.id.plan_intro_text);
        backgroundImage = (ImageView) findViewById(R.id.plan_bg);
        videoView = (TextureStreamVideoView) findViewById(R.id.plan_video);
        actionNumText = (TextView)findViewById(R.id.action_num);
        actionNumLayout = (ViewGroup)findViewById(R.id.action_num_ll);
        attendUsersView = (CourseCompleteManEntryView)findViewById(R.id.attend_users);
        attendButton.setOnClickListener(this);
        String bg = plan.getPlan_bg();
        // A non-empty video URL wins: the image view is hidden and the video is set up. Otherwise
        // the image is shown, and with an empty plan_bg it stays blank because nothing is loaded
        // into it.
        if (!TextUtils.isEmpty(plan.getVideo_url())) {
            backgroundImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            setupVideo();
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(bg))
                Glide.with(this).load(bg).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
        }
        // Bypass turns the plan's markdown description into styled spans for the TextView.
        Bypass bypass = new Bypass(this);
        CharSequence charSequence = bypass.markdownToSpannable(plan.getDesc());
        introText.setText(charSequence);
        introText.setOnClickListener(this);
        actionNumLayout.setOnClickListener(this);
        // The action count is formatted into the localized string, and tapping its row opens the
        // daily course list through onClick.
        actionNumText.setText(String.format(getString(R.string.training_action_num),plan.getAction_num()));
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                int scrollY = scrollView.getScrollY();
                // At 150 px or less of scroll the toolbar is transparent with no title. Between
                // 151 and 254 px the shifted scroll value is added to the base colour. At 255 px
                // or more the base colour is used unchanged.
                int headerBarHeight = 150;
                int headerTextHeight = 255;
                int baseColor = getResources().getColor(R.color.default_bg_color);
                if (scrollY > headerBarHeight) {
                    // fade the toolbar in by adding the scroll offset to the alpha byte
                    if (scrollY < headerTextHeight) {
                        // For example, a scrollY of 200 adds 200 << 24, which is 0xC8000000, to
                        // baseColor.
                        baseColor = baseColor + (scrollY << 24);
                    }
                    toolbar.setBackgroundColor(baseColor);
                    setTintColor(baseColor);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    toolbarTitle.setText(R.string.gym_course);
                } else {
                    toolbar.setBackgroundColor(0);
                    setTintColor(0);
                    toolbarTitle.setVisibility(View.GONE);
                }
            }
        });
        scrollView.smoothScrollTo(0,0);
        bindPlanInfo();
        // The attendee list is loaded by the plan's id.
        attendUsersView.initData(plan.getId());

    }

    private void bindPlanInfo() {
        programNameText = (TextView)findViewById(R.id.program_name);
        levelText = (TextView)findViewById(R.id.level);
        daysText = (TextView)findViewById(R.id.info_days);
        averageTimeText = (TextView)findViewById(R.id.info_day_average_time);
        averageCalorieText = (TextView)findViewById(R.id.info_day_average_calorie);
        StringBuilder builder = new StringBuilder();
        // For example, 3 days in English gives "3 day" plus "s", which is "3 days". One day, or
        // any other language, gets no suffix.
        builder.append(plan.getDays()).append(" ").append(getString(R.string.day));
        if (LangHelper.getCurrentLang().equals(LangHelper.LANG_TYPE.EN) && plan.getDays() > 1) {
            builder.append("s");
        }
        daysText.setText(builder.toString());
        // The average duration is divided by 60 before formatting, so 1800 gives 30.
        averageTimeText.setText(String.format(getString(R.string.plan_info_daily_time), plan.getAverage_duration() / 60));
        averageCalorieText.setText(String.format(getString(R.string.plan_info_daily_cal), plan.getCalories()));
        // Only difficulties 1 to 3 set a label; any other value leaves the level text as the
        // layout defines it.
        if (plan.getDifficulty() == 1) {
            levelText.setText(R.string.programs_beginner);
        } else if (plan.getDifficulty() == 2) {
            levelText.setText(R.string.programs_intermediate);
        } else if (plan.getDifficulty() == 3) {
            levelText.setText(R.string.programs_advanced);
        }
        programNameText.setText(plan.getName());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_plan_to_attend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The action_num_ll case has no break, but it falls only into default, which breaks at
        // once, so nothing extra runs.
        switch (view.getId()) {
            case R.id.attend_btn: {
                joinPlan();
            }
            break;
            case R.id.action_num_ll:{
                openDailyCourse();
            }
            ;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Playback starts on every onResume and pauses on onPause, following the activity's
        // visible lifetime.
        super.onResume();
        videoView.start();
    }
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * DailyCourseActivity gets the plan directly as the "plan" extra through putExtras.
     */
    private void openDailyCourse(){
        Intent intent = new Intent(this,DailyCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("plan",plan);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void joinPlan() {
        // The listener is untyped, so the response is cast to PlanJoinResponse before handling.
        PlanJoinRequest request = new PlanJoinRequest(plan.getId(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onJoinSucceeded((PlanJoinResponse) response);
            }

            public void onJoinSucceeded(PlanJoinResponse response) {
                // Both a fresh join and an "already joined" code lead to the attended screen; any
                // other code leaves this screen as it is.
                if (response.getErrCode() == ErrCode.OK.Code() || response.getErrCode() == ErrCode.FITPLAN_ALREADY_JOIN.Code()) {
                    Intent intent = new Intent(PlanToAttendActivity.this, PlanAttendedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("plan", response.getPlan());
                    // The server's version of the plan is saved locally through PlanDao before the
                    // next screen starts.
                    new PlanDao(PlanToAttendActivity.this).save(response.getPlan());

                    // Unlike openDailyCourse, PlanAttendedActivity receives the plan nested in a
                    // Bundle under the "bundle" extra, so it must read it from there.
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so pressing back from the
                    // attended screen does not return here.
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            // Request errors run no code here, so the user stays on this screen with no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyRequestManager.addRequest(request);
    }

    private void setupVideo() {
        Log.e("PlanToAttend","video url:"+plan.getVideo_url());
        videoView.setVideoPath(plan.getVideo_url());
        // The background image path is also given to the video view, next to the stream URL.
        videoView.setPicPath(plan.getPlan_bg());
    }
}
