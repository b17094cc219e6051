/*
 * Runs a gym workout screen that plays the selected course's video and mirrors each status change
 * to both a portrait and a landscape controller view, only one of which is visible for the current
 * orientation. Device and course events arrive through EventBus while the activity is resumed. A
 * grip connect opens a WorkoutSession.ActionRecord, counted actions build up in resultCounts and
 * calories, and grip loss or finishing flushes those counts into the record. A one-second
 * IntervalTimer writes elapsed seconds into WorkoutSession, and finishWorkout reads them to decide
 * between opening QuickStartResultActivity and simply closing.
 */
package com.obmevia.virgo.ui.activity.gymroom;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseGripCounterActivity;
import com.obmevia.virgo.ui.activity.quickstart.QuickStartResultActivity;
import com.obmevia.virgo.ui.fragment.gym.GymRoomCourseSelectFragment;
import com.obmevia.virgo.ui.view.counter.BaseCounterView;
import com.obmevia.virgo.ui.view.gymroom.LandScapeGymRoomControllerView;
import com.obmevia.virgo.ui.view.gymroom.PortraitGymRoomControllerView;
import com.obmevia.virgo.ui.widget.GripBtConnectView;
import com.obmevia.virgo.ui.widget.PlaceHolderVideoView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.BackgroundMusicPlayer;
import app.ui.adapter.BleHelper;
import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.CountDisplay;
import app.ui.adapter.CourseCallback;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.GymControllerListener;
import app.ui.adapter.IntervalTimer;
import app.ui.adapter.TrainingLevelPresenter;
import app.ui.adapter.TrainingLevelView;
import app.ui.adapter.WorkoutSession;

public class GYMMainActivity extends BaseGripCounterActivity implements
        GymRoomCourseSelectFragment.VideoCallbacks, TrainingLevelView, CourseCallback, GymControllerListener, IntervalTimer.OnTickListener {

    private PortraitGymRoomControllerView portraitController;
    private LandScapeGymRoomControllerView landscapeController;

    private RelativeLayout videoContainer;

    private PlaceHolderVideoView videoView;

    private BackgroundMusicPlayer musicPlayer;

    private Animation slideInAnimation;

    private boolean musicMuted = false;

    /**
     * Courses of the category shown in the selector; starts with category 1 and is replaced
     * whenever a category is picked.
     */
    private List<Course> courseList = new ArrayList<>();
    private GymRoomCourseSelectFragment courseSelectFragment;

    private CourseDao courseDao;

    /**
     * Resends left for the last BLE command after a failed connection event; onEventMainThread
     * shows how the count cycles.
     */
    private int connectRetries = 3;
    /**
     * Despite its name, this is true after services are discovered and false after a failure or
     * disconnect, and it is passed to updateGripStatus as the connected flag.
     */
    private boolean gripDisconnected = false;
    /**
     * Cleared when the user leaves the grip view with its exit button, so disconnects stop
     * reconnecting; onReconnectRequested sets it again.
     */
    private boolean autoReconnect = true;
    /**
     * Runs the delayed grip connect and the orientation restore; onDestroy removes anything still
     * pending.
     */
    private Handler handler = new Handler();

    /**
     * Maps an action code to the number of actions counted since the last flush into the current
     * record.
     */
    private HashMap<Integer, Integer> resultCounts = new HashMap<>();
    /**
     * Running calorie total for the whole activity; flushing does not reset it.
     */
    private int totalCalories = 0;

    private TrainingLevelPresenter levelPresenter;
    private IntervalTimer pollTimer;

    /**
     * Set once startMusic has reloaded the player; it blocks later reloads and must be set before
     * resumeMusic resumes playback.
     */
    private boolean musicPaused;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gymmain;
    }

    @Override
    public int getGripViewId() {
        return R.id.connect_bt_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        levelPresenter = new TrainingLevelPresenter(this, this);
        // Loading is asynchronous: onGetLevelSuccess asks for the level definition, and
        // onGetLevelDefSuccess stores it and refreshes the daily goal views.
        levelPresenter.loadTrainingLevel();

        // Clears the shared session so counts and records from an earlier workout are not reported
        // again.
        WorkoutSession.getInstance().reset();
        pollTimer = new IntervalTimer(1000, this);

        musicPlayer = new BackgroundMusicPlayer(this);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_push_in);

        courseDao = new CourseDao(this);
        // Must be loaded before updateLayoutForOrientation, which builds the course fragment from
        // this list when none exists yet.
        courseList = courseDao.getCourseList(1);

        // The controllers and video views are looked up here, and updateLayoutForOrientation needs
        // them.
        initControllers();

        updateLayoutForOrientation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is always consumed; finishWorkout decides whether the activity actually closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWorkout();

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 结束训练
     */
    private void finishWorkout() {
        // While the session is paused, back only closes the band select views and the workout
        // stays open.
        if (WorkoutSession.getInstance().isPaused) {
            portraitController.hideBandSelectView();
            landscapeController.hideBandSelectView();

        } else if (WorkoutSession.getInstance().sessionCount > 0) {
            // Flushing first puts the last counts into the current record before the session's
            // maps go to the result screen. The start time falls back to now minus the ticked
            // seconds, e.g. 90 seconds gives a time 90 000 ms ago; with no ticks the activity just
            // closes.
            flushResults();
            Intent intent = new Intent(GYMMainActivity.this, QuickStartResultActivity.class);
            intent.putExtra("result_map", WorkoutSession.getInstance().actionCounts);
            intent.putExtra("start_time", WorkoutSession.getInstance().actionRecords.size() > 0 ?
                    WorkoutSession.getInstance().actionRecords.get(0).startTime
                    : System.currentTimeMillis() - WorkoutSession.getInstance().sessionCount * 1000);
            intent.putExtra("total_time", WorkoutSession.getInstance().sessionCount);
            intent.putExtra("total_calories", WorkoutSession.getInstance().actionCount);
            startActivity(intent);
            finish();

        } else {
            finish();
        }

    }

    /**
     * 每次统计完之后，重置统计数据
     */
    public synchronized void flushResults() {
        // Runs only while a record exists and is not already syncing. The pending counts are
        // merged and cleared either way, but only a record with a non-zero total is stored;
        // isSyncing then blocks further flushes until onGripConnected starts a new record.
        if (WorkoutSession.getInstance().currentRecord != null && !WorkoutSession.getInstance().isSyncing) {
            WorkoutSession.getInstance().currentRecord.addActions(resultCounts);
            resultCounts.clear();

            if (WorkoutSession.getInstance().currentRecord.getTotalCount() != 0) {
                addRecord(WorkoutSession.getInstance().currentRecord);
                WorkoutSession.getInstance().isSyncing = true;
            }
        }
    }

    public void addRecord(WorkoutSession.ActionRecord record) {
        // Both lists keep the newest record first; a list must already exist in actionsByDevice
        // for the record's device type.
        WorkoutSession.getInstance().actionsByDevice.get(record.deviceType).add(0, record);
        WorkoutSession.getInstance().actionRecords.add(0, record);
    }

    private void initControllers() {
        portraitController = (PortraitGymRoomControllerView) findViewById(R.id.portrait_controller);
        landscapeController = (LandScapeGymRoomControllerView) findViewById(R.id.landscape_controller);

        portraitController.setGymControllerListener(this);
        landscapeController.setGymControllerListener(this);

        portraitController.setBandCourseSelectCallback(this);
        landscapeController.setBandCourseSelectCallback(this);

        videoContainer = (RelativeLayout) findViewById(R.id.video_container);
        videoView = (PlaceHolderVideoView) findViewById(R.id.video_view);
        videoView.setLoop(true);
        // When the ready-go countdown ends on either controller, attention is turned on; action
        // events are counted only while attentionEnabled is set, and onGripLost turns attention
        // off again.
        portraitController.setOnReadyGoEndListener(new BaseCounterView.ReadyGoCallback() {
            @Override
            public void onComplete() {
                GYMMainActivity.this.setAttention(true);
            }
        });

        landscapeController.setOnReadyGoEndListener(new BaseCounterView.ReadyGoCallback() {
            @Override
            public void onComplete() {
                GYMMainActivity.this.setAttention(true);
            }
        });
        initGripView();
    }

    private void initGripView() {
        gripView.setExitBtnNameRes(R.string.see_without_grip);
        gripView.setConnectedListener(new GripBtConnectView.ConnectionListener() {
            @Override
            public void onConnectFailed() {
                // A failed connection leaves the grip marked as not connected.
                gripDisconnected = false;
                updateGripStatus(GYMMainActivity.this.gripDisconnected);
            }

            @Override
            public void onServicesDiscovered() {
                gripDisconnected = true;
                hideGripView();
                updateGripStatus(GYMMainActivity.this.gripDisconnected);
                BleHelper.resetGripState();
            }

            @Override
            public void onDisconnected() {
                // With auto reconnect on, the grip view slides back in and a new connect starts
                // right away; the status is still reported as disconnected below.
                if (autoReconnect) {
                    Animation animator = AnimationUtils.loadAnimation(GYMMainActivity.this, R.anim.top_push_in);
                    gripView.startAnimation(animator);
                    showGripView();
                    gripView.connect();
                }

                gripDisconnected = false;
                updateGripStatus(GYMMainActivity.this.gripDisconnected);
            }

            @Override
            public void onExitClicked() {
                // Passing the flag unchanged keeps the controllers' current status while the view
                // hides.
                autoReconnect = false;
                hideGripView();
                updateGripStatus(GYMMainActivity.this.gripDisconnected);
            }
        });
    }

    private void updateGripStatus(boolean connected) {
        portraitController.btStatusChanged(connected);
        landscapeController.btStatusChanged(connected);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events stop arriving while paused, and the elapsed-time timer stops; onResume does not
        // restart it, and only onCourseIdSelected does.
        EventBus.getDefault().unregister(this);
        pollTimer.stop();
        musicPlayer.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeMusic();

        EventBus.getDefault().register(this);
        if (gripView.getVisibility() == View.VISIBLE) {
            gripView.updateView();
        }
    }

    private void startMusic() {
        // Only the first grip connect reloads music; later connects find musicPaused already set.
        if (musicPlayer != null && !musicPaused) {
            musicPlayer.reload();
            musicPaused = true;
        }
    }

    private void resumeMusic() {
        if (musicPlayer != null && musicPaused && !musicPlayer.isPlaying()) {
            musicPlayer.resumePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        // Drops pending delayed connects and orientation restores so they cannot touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        MoveITBLEManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the same orientation layout that onCreate sets up.
        updateLayoutForOrientation();
    }

    private void updateLayoutForOrientation() {

        String fragmentTag;

        // Landscape shows the video edge to edge under a translucent, transparent status bar;
        // portrait puts 100 px side margins on the video and pushes its container below the
        // toolbar and course name heights.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            videoViewParams.setMargins(0, 0, 0, 0);
            videoView.setLayoutParams(videoViewParams);

            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            containerLayoutParams.setMargins(0, 0, 0, 0);
            videoContainer.setLayoutParams(containerLayoutParams);

            portraitController.setVisibility(View.INVISIBLE);
            landscapeController.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                setStatusBarColor(Color.TRANSPARENT);
            }

            fragmentTag = "landscape_course_selecter_fragment";

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                initStatusBar();
            }

            RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            videoViewParams.setMargins(100, 0, 100, 0);
            videoView.setLayoutParams(videoViewParams);

            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            containerLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.gym_room_portrait_toolbar_height) + getResources().getDimensionPixelSize(R.dimen.gym_room_course_name_container_height), 0, 0);
            videoContainer.setLayoutParams(containerLayoutParams);

            portraitController.setVisibility(View.VISIBLE);
            landscapeController.setVisibility(View.INVISIBLE);

            fragmentTag = "portrait_course_selecter_fragment";
        }

        // Each orientation has its own tag, so an existing fragment for that tag is reused and a
        // new one is built from courseList only when none exists. commitAllowingStateLoss lets the
        // replace run even after state was saved, at the risk of the transaction being lost on
        // restore.
        FragmentManager fragmentManager = getSupportFragmentManager();
        courseSelectFragment = (GymRoomCourseSelectFragment) fragmentManager.findFragmentByTag(fragmentTag);

        if (courseSelectFragment == null) {
            courseSelectFragment = GymRoomCourseSelectFragment.newInstance(courseList);
        }
        fragmentManager.beginTransaction().replace(R.id.course_select_container, courseSelectFragment, fragmentTag).commitAllowingStateLoss();

    }


    @Override
    public void onCourseSelected2(Course msg) {
        // The video hidden by onScrollStarted is shown again here.
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(msg.getVideo_url(), msg.getPreview_url());

        WorkoutSession.getInstance().currentCourse = msg;
        portraitController.setCurrentCourse(msg);
        landscapeController.setCurrentCourse(msg);

        // For a resistant band course the choice becomes the stored default, and band level limits
        // and band state are applied again.
        if (DeviceType.getType(msg.getId()) == DeviceType.RESISTANT_BAND) {
            UserInfoCache.getInstance().setBandDefaultCourseId(msg.getId());
            UserInfoCache.getInstance().setBandDefaultCourseName(msg.getName());
            AppHelper.applyBandLevelLimits();
            BleHelper.refreshBandState();
        }
    }

    @Override
    public void onScrollStarted() {
        videoView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onReconnectRequested() {
        // Only acts while the grip is not connected (gripDisconnected false).
        if (!gripDisconnected) {
            autoReconnect = true;
            gripView.setVisibility(View.VISIBLE);
            gripView.startAnimation(slideInAnimation);
            gripView.connect();
        }
    }

    @Override
    public void onCategorySelected(Category category) {
        if (category != null) {
            courseList = courseDao.getCourseList(category.getId());
            // Category ids are compared with DeviceType ordinals. For the band category the
            // fragment gets the list with the index of the stored default course; if no course
            // matches, the fragment is not updated here.
            if (category.getId() == DeviceType.RESISTANT_BAND.ordinal()) {
                int defaultValue = UserInfoCache.getInstance().getBandDefaultCourseId();
                for (int i = 0; i < courseList.size(); ++i) {
                    if (courseList.get(i).getId() == defaultValue) {
                        courseSelectFragment.setCourses(courseList, i);
                    }
                }
            } else {
                courseSelectFragment.updateCourses(courseList);
            }
            portraitController.setCurrentDevice(DeviceType.getTypeByCategoryId(category.getId()));
            landscapeController.setCurrentDevice(DeviceType.getTypeByCategoryId(category.getId()));
        }
    }

    @Override
    public synchronized void onCourseIdSelected(int courseId) {
        // This is the only place the elapsed-time timer starts, so seconds are counted from the
        // first course id selection, and again after each stop.
        if (pollTimer != null && !pollTimer.isRunning()) {
            pollTimer.start();
        }

        CourseDao mCourseDao = new CourseDao(this);
        Course course = mCourseDao.getCourse(courseId);

        if (course != null) {
            courseSelectFragment.scrollToCourse(course);
        }
    }

    @Override
    public void onFinishClicked() {
        finishWorkout();
    }

    @Override
    public void onMusicToggled() {
        musicMuted = !musicMuted;
        if (musicPlayer != null) {
            // Muting sets the volume to 0; unmuting restores the volume stored in AppPreferences,
            // not any earlier value.
            if (musicMuted) {
                musicPlayer.setVolume(0.0f);
            } else {
                musicPlayer.setVolume(AppPreferences.getInstance().getMusicVolume());
            }
        }

        portraitController.setMusicBtn(musicMuted);
        landscapeController.setMusicBtn(musicMuted);
    }

    @Override
    public void onLandscapeClicked() {
        // The forced orientation lasts five seconds, then restoreOrientationDelayed hands control
        // back to the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        restoreOrientationDelayed();
    }

    @Override
    public void onPortraitClicked() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        restoreOrientationDelayed();
    }

    @Override
    public void onBandLevelClicked() {
        showBandLevelDialog();
    }

    @Override
    public void onCourseSelected(Course course) {
        courseSelectFragment.scrollToCourse(course);
    }

    private void onGripConnected(DeviceType type){
        startMusic();
        portraitController.gripTouched(type);
        landscapeController.gripTouched(type);
        // Each connect starts a fresh record for that device and clears isSyncing so the next
        // flush can store it; isSynced makes later course events count as course switches.
        WorkoutSession.getInstance().currentRecord = new WorkoutSession.ActionRecord(type);
        WorkoutSession.getInstance().isSyncing = false;
        WorkoutSession.getInstance().isSynced = true;
    }

    private void onGripLost(){
        // Counting is reset and attention turned off before the flush stores whatever resultCounts
        // holds.
        resetCounting();
        setAttention(false);
        flushResults();
        portraitController.gripUnTouch();
        landscapeController.gripUnTouch();
        WorkoutSession.getInstance().isSynced = false;
        pollTimer.stop();
    }

    private void connectGripDelayed(final DeviceType type) {
        // Waits one second before treating a device from another category as connected.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GYMMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onGripConnected(type);
                    }
                });
            }
        }, 1000);
    }

    private void onGripDeviceChanged(DeviceType deviceType){
        portraitController.gripDeviceChanged(deviceType);
        landscapeController.gripDeviceChanged(deviceType);
    }

    private void onNoGripDevice(){
        portraitController.gripNoDevice();
        landscapeController.gripNoDevice();
    }

    @Override
    public void onEventMainThread(Object event) {
        if (event.getClass() == Event.BTEvent.class) {
            Event.BTEvent btEvent = (Event.BTEvent) event;
            if (btEvent.operate == 1) {
                // Asks the system to turn Bluetooth on, with request code 10001.
                btEnableRequested = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 10001);
            }
        } else if (event.getClass() == ExerciseEvents.ConnectionEvent.class) {
            // 连接事件
            ExerciseEvents.ConnectionEvent connectionEvent = (ExerciseEvents.ConnectionEvent) event;
            // A failing event resends the last command while retries remain. The count resets to 3
            // on success and also once retries run out, e.g. failures take it 3→2→1→0, the fourth
            // failure resets it to 3 without resending, and the fifth resends again.
            if (connectionEvent.code != 0 && connectRetries > 0) {
                MoveITBLEManager.getInstance().writeCommand(MoveITBLEManager.getInstance().getLastCommand());
                connectRetries--;
            } else {
                connectRetries = 3;
            }
        } else if (event.getClass() == ExerciseEvents.GripsStatusEvent.class) {
            ExerciseEvents.GripsStatusEvent gripsStatusEvent = (ExerciseEvents.GripsStatusEvent) event;
            DeviceType type = gripsStatusEvent.device;
            // Only status 3 counts as connected; for a device of the current category, any other
            // status is handled as a loss.
            boolean connected = gripsStatusEvent.status == 3;

            // DeviceType.NON means no grip is present, so counting stops and the controllers show
            // no device.
            if (type == DeviceType.NON) {
                onGripLost();
                onNoGripDevice();
            } else {
                onGripDeviceChanged(type);
                // A device matching the current category connects at once, except PUSH_UP, which
                // starts from a course event instead; a connected device of another category
                // connects after a one-second delay.
                if (type.ordinal() == WorkoutSession.getInstance().currentCategory.getId()) {
                    if (connected) {
                        if (!type.equals(DeviceType.PUSH_UP)) {
                            onGripConnected(type);
                        }
                    } else {
                        onGripLost();
                    }
                } else {
                    if (connected && !type.equals(DeviceType.PUSH_UP)) {
                        connectGripDelayed(type);
                    }
                }
                if (connected && type.equals(DeviceType.RESISTANT_BAND)) {
                    BleHelper.refreshBandState();
                }
            }
        } else if (event.getClass() == ExerciseEvents.CourseEvent.class) {
            // Until a grip has synced, any course event starts a PUSH_UP session; afterwards it
            // plays a distance cue and scrolls the selector to the event's course.
            if (!WorkoutSession.getInstance().isSynced) {
                onGripConnected(DeviceType.PUSH_UP);
            } else {
                gripView.playDistanceAudio();
                // 课程切换事件
                ExerciseEvents.CourseEvent courseEvent = (ExerciseEvents.CourseEvent) event;
                Course course = courseDao.getCourse(courseEvent.courseId);
                if (course != null) {
                    courseSelectFragment.scrollToCourse(course);
                }
            }
        } else if (event.getClass() == ExerciseEvents.ActionEvent.class) {
            ExerciseEvents.ActionEvent actionEvent = (ExerciseEvents.ActionEvent) event;
            // The finally block stores each event as lastData, even on an early return, so
            // duplicates are judged against the last event seen. Nothing is counted while
            // attention is off or before a first event has set lastData.
            try {
                if (!attentionEnabled || lastData == null) {
                    counter.resetRates();
                    return;
                }

                // Low counts reset the rates but are still counted below.
                if (actionEvent.record.count < 3) {
                    counter.resetRates();
                }
                // An event is skipped when its id is not positive, repeats the last id, or carries
                // no positive count.
                boolean ignored = actionEvent.record.id <= 0 || actionEvent.record.id == lastData.id || actionEvent.record.count <= 0;
                if (ignored) {
                    return;
                }

                incrementCount(actionEvent.record.getCode());
                counter.setCategoryId(actionEvent.record.getDeviceType().ordinal());
                counter.announceCount(count, null);
            } finally {
                lastData = actionEvent.record;
            }
        }
    }

    @Override
    public void incrementCount(int code) {
        // The base class counts first; this override adds the per-code tally and one action's
        // worth of calories, then ends the current record at this action, which needs the record
        // opened by onGripConnected.
        super.incrementCount(code);
        if (resultCounts.containsKey(code)) {
            resultCounts.put(code, resultCounts.get(code) + 1);
        } else {
            resultCounts.put(code, 1);
        }

        totalCalories += CalorieFormatter.calcCalories(DeviceType.getType(code), 1);
        portraitController.onCalorieChanged(totalCalories, 1, code);
        landscapeController.onCalorieChanged(totalCalories, 1, code);
        WorkoutSession.getInstance().currentRecord.markEnd();
    }

    @Override
    public void onTick(int seconds) {
        // The timer's seconds become sessionCount, which finishWorkout sends to the result screen.
        WorkoutSession.getInstance().sessionCount = seconds;
        portraitController.updateTotalTimeView();
        landscapeController.updateTotalTimeView();
    }

    @Override
    public void onGetLevelSuccess(UserInfoOfTraining data) {
        levelPresenter.loadLevelDef(data.getLevel());
    }

    @Override
    public void onGetLevelDefSuccess(TrainingLevelDef levelDef) {
        WorkoutSession.getInstance().trainingLevel = levelDef;
        portraitController.updateDailyGoalUI();
        landscapeController.updateDailyGoalUI();
    }

    @Override
    public void onGetAllLevelDefSuccess(List<TrainingLevelDef> result) {
        // 不处理
    }

    @Override
    public void onSetTargetLevelSuccess(UserInfoOfTraining data) {
        // 不处理
    }

    private void restoreOrientationDelayed() {
        // 切换方向5秒后恢复为随传感器旋转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GYMMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                });
            }
        }, 5000);
    }

    @Override
    public void showProgressDialog() {
        // 不处理
    }

    @Override
    public void hideProgressDialog() {
        // 不处理
    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... status) {
        // 不处理
    }

    private void showBandLevelDialog() {
        int bandLevel = UserInfoCache.getInstance().getBandLevel();
        // Band levels are stored in steps of 5 starting at 5, so level 15 maps to list index 2 and
        // choosing index 3 stores 20.
        int current = (bandLevel - 5) / 5;

        new MaterialDialog.Builder(this)
                .title(R.string.title_dialog_select_band_level)
                .titleGravity(GravityEnum.CENTER)
                .theme(Theme.DARK)
                .items(R.array.band_level)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(current, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // alwaysCallSingleChoiceCallback makes each tap apply at once, and
                        // returning true accepts the choice.
                        UserInfoCache.getInstance().setBandLevel(which * 5 + 5);
                        AppHelper.applyBandLevelLimits();
                        BleHelper.refreshBandState();
                        landscapeController.updateDeviceName();
                        portraitController.updateDeviceName();
                        return true;
                    }
                })
                .show();
    }

    @Override
    public void onShowBandSelect() {
        portraitController.showBandSelectView();
        landscapeController.showBandSelectView();
    }

    @Override
    public void onHideBandSelect() {
        portraitController.hideBandSelectView();
        landscapeController.hideBandSelectView();
    }

    @Override
    public CountDisplay getFirstCounter() {
        // Supplies the base class with the portrait counter display; getSecondCounter supplies the
        // landscape one.
        return portraitController.getPortraitDisplayer();
    }

    @Override
    public CountDisplay getSecondCounter() {
        return landscapeController.getLandscapeDisplayer();
    }
}
