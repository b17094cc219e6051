/*
 * Lets the user set up a PK challenge against a friend by picking a course, a time and a coin
 * stake, then sends a start request and opens the confirmation screen on success. Categories and
 * their courses come from the local database first and from the server when local data is missing,
 * filling the categories and courses lists that the selector dialogs read. The chosen values live
 * as text in three views and are parsed only in validateAndStart, which fills courseId, pkMinutes
 * and coinCount before sendStartPKRequest uses them. The progress dialog's positive button resends
 * the request unless the last reply reported a coin shortage.
 */
package com.obmevia.virgo.ui.activity.pk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.category.CategoryListRequest;
import com.obmevia.virgo.net.category.CategoryListResponse;
import com.obmevia.virgo.net.course.CourseListRequest;
import com.obmevia.virgo.net.course.CourseListResponse;
import com.obmevia.virgo.net.pk.StartFriendPKRequest;
import com.obmevia.virgo.net.pk.StartPKResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ui.adapter.MaterialDialogManager;
import app.ui.adapter.PkTimeDialogs;
import com.android.volley.Response;

public class FriendPKSettingActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    private static final String TAG = FriendPKSettingActivity.class.getSimpleName();

    private TextView titleView;

    private View projectNameLayout;
    private TextView projectNameView;

    private View timeLayout;
    private ProgressBar loadingProgress;
    private TextView timeView;
    private View coinLayout;
    private TextView coinCountView;

    private int courseId;
    /**
     * Friend to challenge, taken from the friend_id extra; 0 when the extra is absent.
     */
    private long friendId;

    /**
     * Both are filled from the text fields in validateAndStart and passed to the start request.
     */
    private int pkMinutes;
    private int coinCount;

    private Button okButton;

    private MaterialDialogManager progressDialog;

    /**
     * Seconds since the epoch, refreshed in every onResume and sent as the first value of the
     * start request.
     */
    private int currentTime;

    /**
     * Only appended to, never cleared; the category selector treats an empty list as not loaded
     * yet.
     */
    private List<Category> categories = new ArrayList<>();
    private List<Course> courses = new ArrayList<>();

    /**
     * Set from the last server reply: true after either coin-shortage code, which stops the
     * dialog's positive button from resending until a later reply clears it.
     */
    private boolean insufficientCoins = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friendpk_setting;
    }

    @Override
    protected void initStatusBar() {
        this.setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        friendId = getIntent().getLongExtra("friend_id", 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundResource(R.color.default_bg_color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Integer division of the millisecond clock by 1000; it is taken on resume, not at send
        // time, so it can be older than the request.
        currentTime = (int) (System.currentTimeMillis() / 1000);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.friend_pk_setting);

        projectNameLayout = findViewById(R.id.project_name_rl);
        projectNameView = (TextView) findViewById(R.id.project_name);

        timeLayout = findViewById(R.id.time_rl);
        timeView = (TextView) findViewById(R.id.pk_time);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);

        coinLayout = findViewById(R.id.coin_rl);
        coinCountView = (TextView) findViewById(R.id.coin_count);

        okButton = (Button) findViewById(R.id.ok_btn);

        projectNameLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // One dialog serves every send: showProgress while waiting, showResult with a failure text
        // otherwise; the text is the commit failure message until a reply replaces it.
        progressDialog = new MaterialDialogManager.Builder(FriendPKSettingActivity.this)
                .setFailureText(getString(R.string.commit_failure))
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (!insufficientCoins) {
                            sendStartPKRequest();
                        }
                    }
                })
                .build();

        // Loading starts at once so the course name can be filled in before the user opens any
        // selector.
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_name_rl:
                showCategorySelector();
                break;

            case R.id.time_rl:
                showTimePicker();
                break;

            case R.id.coin_rl:
                showCoinPicker();
                break;

            case R.id.ok_btn:
                //检查所有设置
                validateAndStart();
                break;
        }
    }


    private void showTimePicker() {
        // The current field text becomes the dialog's starting value, so the time field must hold
        // a plain integer or parseInt throws NumberFormatException.
        PkTimeDialogs.createPkTimeDialog(FriendPKSettingActivity.this,
                Integer.parseInt(timeView.getText().toString()),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                // PkTimeDialogs keeps the chosen minutes and seconds in static
                                // fields; 1 minute and 45 seconds give 1 * 60 + 45 = 105 in the
                                // field.
                                int seconds = PkTimeDialogs.minutes * 60 + PkTimeDialogs.seconds;
                                timeView.setText("" + seconds);
                                break;
                        }
                    }
                }).show();
    }

    private void showCoinPicker() {
        // No callback is passed: the picker writes each new value straight into the coin field, so
        // Save only closes the dialog and cancel does not undo the change.
        showNumberPicker(FriendPKSettingActivity.this, null);
    }

    /**
     * Swaps the project name for a spinner while data loads; loadCourses turns it back off.
     */
    private void showLoading(boolean enabled) {
        if (enabled) {
            loadingProgress.setVisibility(View.VISIBLE);
            projectNameView.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            projectNameView.setVisibility(View.VISIBLE);
        }
    }

    public void showCategorySelector() {
        // Both lists must hold data; otherwise the tap shows the spinner and starts another load
        // instead of a dialog, and the user has to tap again after loading ends.
        if (categories != null && !categories.isEmpty() && courses != null && !courses.isEmpty()) {
            final Map<String, Category> categoryMap = new HashMap<>();

            for (Category category : categories) {
                // The resistant band category, matched by the ordinal of its DeviceType, is left
                // out.
                if (category.getId() != DeviceType.RESISTANT_BAND.ordinal()) {
                    // Keyed by display name, so categories with the same name collapse to the last
                    // one, and the dialog lists names in HashMap order rather than list order.
                    categoryMap.put(TrainingHelper.getCategoryName(FriendPKSettingActivity.this, category.getId()), category);
                }
            }

            new MaterialDialog.Builder(FriendPKSettingActivity.this)
                    .title(R.string.select_device)
                    .theme(Theme.LIGHT)
                    .items(categoryMap.keySet())
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // The tapped category is found by comparing its text with each key;
                            // position is not used.
                            Iterator<Map.Entry<String, Category>> iterator = categoryMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Category> entry = iterator.next();
                                if (entry.getKey().equals(text)) {
                                    Category category = entry.getValue();
                                    showCourseSelector(category);
                                    break;
                                }
                            }
                        }
                    })
                    .show();
        } else {
            // Starts another load; the lists are appended to, not replaced.
            showLoading(true);
            loadCategories();
        }
    }

    private void showCourseSelector(Category category) {
        List<String> courseList = new ArrayList<>();
        for (Course course : courses) {
            // Only courses of the picked category with course_type 1 are offered; if none match,
            // the dialog opens empty.
            if (course.getCategoryId() == category.getId() && course.getCourse_type() == 1) {
                courseList.add(course.getName());
            }
        }

        new MaterialDialog.Builder(FriendPKSettingActivity.this)
                .title(R.string.select_action)
                .theme(Theme.LIGHT)
                .items(courseList)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Only the name is stored; validateAndStart maps it back to a course id.
                        projectNameView.setText(text);
                    }
                })
                .show();
    }

    private void loadCategories() {
        //优先从本地读取
        CategoryDao categoryDao = new CategoryDao(FriendPKSettingActivity.this);
        // Falls back to the server when the table gives null or nothing; each category, local or
        // remote, then triggers its own course load.
        List<Category> localCategories = categoryDao.getCategoryList();

        if (localCategories == null || localCategories.isEmpty()) {
            VolleyRequestManager.addRequest(new CategoryListRequest(new Response.Listener<CategoryListResponse>() {
                @Override
                public void onResponse(CategoryListResponse response) {
                    List<Category> categoryList = response.getData();
                    categories.addAll(categoryList);

                    for (Category category : categoryList) {
                        loadCourses(category.getId());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }));
        } else {
            categories.addAll(localCategories);

            for (Category category : localCategories) {
                loadCourses(category.getId());
            }
        }
    }

    private void loadCourses(int categoryId) {
        //优先从本地读取，没有再到服务器查找
        CourseDao courseDao = new CourseDao(this);
        // Only a null result goes to the server; an empty local list is accepted as it is, so that
        // category then offers no courses.
        List<Course> localCourses = courseDao.getIdentificationCourseList(categoryId);

        if (localCourses == null) {
            VolleyRequestManager.addRequest(new CourseListRequest(categoryId, new Response.Listener<CourseListResponse>() {
                @Override
                public void onResponse(CourseListResponse response) {
                    ArrayList<Course> courseList = response.getData();
                    if (courseList != null) {
                        courses.addAll(courseList);

                        // Each completed course load hides the spinner and shows the first course
                        // in the combined list, so the field keeps the course that arrived first.
                        showLoading(false);
                        if (!courses.isEmpty()) {
                            projectNameView.setText(courses.get(0).getName());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //不做任何处理
                }
            }));
        } else {
            courses.addAll(localCourses);

            showLoading(false);
            if (!courses.isEmpty()) {
                projectNameView.setText(courses.get(0).getName());
            }
        }
    }

    private void validateAndStart() {
        String projectName = projectNameView.getText().toString();
        // Checks run in the order course, time, coins and stop at the first empty field with its
        // toast.
        if (projectName == null || projectName.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_select_course, Toast.LENGTH_SHORT).show();
            return;
        }

        String pkTime = timeView.getText().toString();
        if (pkTime == null || pkTime.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.set_pk_time, Toast.LENGTH_SHORT).show();
            return;
        }

        String coinText = coinCountView.getText().toString();
        if (coinText == null || coinText.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_select_coin, Toast.LENGTH_SHORT).show();
            return;
        }

        // The first course whose name matches wins; if none matches, courseId keeps its earlier
        // value, which is 0 before any match.
        for (Course course : courses) {
            if (projectName.equals(course.getName())) {
                courseId = course.getId();
                break;
            }
        }

        // Both fields are expected to hold integers here; other text throws NumberFormatException.
        pkMinutes = Integer.parseInt(pkTime);
        coinCount = Integer.parseInt(coinText);

        startPK();
    }

    private void startPK() {
        // Sends right away; nothing is checked between validation and the request.
        sendStartPKRequest();
    }

    private void sendStartPKRequest() {
        // Progress shows before the request is queued; the callbacks below then either dismiss the
        // dialog or switch it to a result.
        progressDialog.showProgress();

        // The time field already holds total seconds and is sent as it is. For example, 150 is sent as 150.
        VolleyRequestManager.addRequest(new StartFriendPKRequest(currentTime, friendId, coinCount, courseId,
                1, pkMinutes, new Response.Listener<StartPKResponse>() {
            @Override
            public void onResponse(StartPKResponse not) {
                Log.e(TAG, not.toString());

                // Success needs both the OK code and a PK record; an OK code without a record
                // takes the failure branch with insufficientCoins cleared.
                if (not.getErrCode() == ErrCode.OK.Code() && not.getPkRecord() != null) {
                    progressDialog.dismissAll();
                    Intent intent = new Intent(FriendPKSettingActivity.this, PkConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    // The record goes to the confirmation screen under the pk_record key, and this
                    // screen stays open beneath it.
                    bundle.putParcelable("pk_record", not.getPkRecord());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // A shortage on either side gets its own text and blocks resending; any other
                    // code keeps the previous failure text and allows resending.
                    if (not.getErrCode() == ErrCode.PK_PEER_CHIP_NOT_ENOUGH.Code()) {
                        progressDialog.setFailureText(getResources().getString(R.string.other_person_coins_not_enough));
                        insufficientCoins = true;
                    } else if (not.getErrCode() == ErrCode.PK_CHIP_NOT_ENOUGH.Code()) {
                        progressDialog.setFailureText(getResources().getString(R.string.coins_not_enough));
                        insufficientCoins = true;
                    } else {
                        insufficientCoins = false;
                    }

                    progressDialog.showResult();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                // A transport failure changes only the text; insufficientCoins keeps its value
                // from the last reply, so whether resending works depends on that earlier answer.
                progressDialog.setFailureText(ErrCode.NETWORK_ERR.Msg());
                progressDialog.showResult();
            }
        }));
    }

    private void showNumberPicker(Context context, MaterialDialog.SingleButtonCallback callback) {
        // Reads the current coin count as the starting value, so the coin field must hold an
        // integer.
        int minutes = Integer.parseInt(coinCountView.getText().toString());

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.pk_time)
                .theme(Theme.LIGHT)
                .customView(R.layout.pk_coin_picker, true)
                .positiveText(R.string.save)
                .negativeText(android.R.string.cancel)
                .onPositive(callback)
                .build();

        NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.num_picker);

        // Stakes range from 1 to 10 coins.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(10);
        numberPicker.setValue(minutes);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each spin updates the field at once, before the dialog is closed.
                coinCountView.setText("" + newVal);
            }
        });

        dialog.show();
    }
}
