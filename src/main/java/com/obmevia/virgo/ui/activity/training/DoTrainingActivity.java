/*
 * Runs one guided workout session: it builds a step cursor from the plan and steps passed in the
 * launching Intent, connects the grip over Bluetooth, then drives a state machine (REST, INSTALL,
 * TRAINING, STEP_OVER, OVER) from callbacks sent by the connection view, install views, progress
 * rings, countdowns and rep counters. Almost every widget exists twice, a portrait set and a
 * landscape set whose fields end in "Screen", and most updates go to both so a rotation mid-step
 * shows the same state; only the set for the current orientation is left unmuted. Pausing freezes
 * timers and players and records pause time so that training duration leaves it out, and resuming
 * may add a fresh countdown. When the last step ends or the user confirms exit, results are
 * written into the wrapper, a completion prompt plays and the result screen opens with that
 * wrapper.
 */
package com.obmevia.virgo.ui.activity.training;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.BandLevelEnum;
import com.obmevia.virgo.model.PushupPositionEnum;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.training.PlanStepWrapper;
import com.obmevia.virgo.ui.activity.BaseGripCounterActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.widget.CounterAndMotionView;
import com.obmevia.virgo.ui.widget.DeviceErrorView;
import com.obmevia.virgo.ui.widget.GripBtConnectView;
import com.obmevia.virgo.ui.widget.MovementErrTipView;
import com.obmevia.virgo.ui.widget.TextureVideoView;
import com.obmevia.virgo.ui.widget.TrainingChangeDeviceView;
import com.obmevia.virgo.ui.widget.TrainingPauseView;
import com.obmevia.virgo.ui.widget.TrainingProgressBar;
import com.obmevia.virgo.ui.widget.countwidget.CountDownView;
import com.obmevia.virgo.ui.widget.countwidget.TrainingProgressView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.AppHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.AudioSettingDialog;
import app.ui.adapter.BackgroundMusicPlayer;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.BleHelper;
import app.ui.adapter.CompletionListener;
import app.ui.adapter.CountDisplay;
import app.ui.adapter.FilePaths;
import app.ui.adapter.MainThreadUtils;
import app.ui.adapter.MaterialDialogManager;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.VoicePlayerFactory;

/**
 *
 * 训练界面，管理界面流转、状态转化与资源回收。
 *
 */
public class DoTrainingActivity extends BaseGripCounterActivity implements Toolbar.OnMenuItemClickListener {
    private Logger logger = Logger.getLogger(DoTrainingActivity.class);

    /**
     * Cursor over the plan, holding the current loop, step and group indices, per-group results,
     * session start time and total duration; built once in initPlanWrapper, advanced by
     * advanceStepCounter and passed whole to the result screen.
     */
    private PlanStepWrapper planWrapper;

    /* common views */
    private TextView trainTitle;
    private ImageView infoBtn;
    private ImageView musicBtn;
    private View exitBtn;
    private ImageView fullBtnScreen;
    private ImageView nextBtn;
    /**
     * Checked means paused; its listener calls pauseTraining or resumeOrCountdown, and onPause
     * checks it in code so the same listener runs when the activity leaves the foreground.
     */
    private CheckBox pauseBtn;
    private TextView nextActionName;
    private TextView curStep;

    private View videoAreaParent;
    private TextureVideoView previewVideo;
    /**
     * Covers the video area from the moment a new source is set until the player reports it is
     * prepared.
     */
    private View previewVideoMask;

    private View toolbarLayout;
    private TrainingPauseView pauseView;


    /* data & count views */
    private View showDataView;
    /**
     * Timed ring used both as the step timer in TRAINING (anticlockwise) and as the rest timer in
     * REST (clockwise); its time-over callback moves the state machine on.
     */
    private TrainingProgressView roundProgressView;
    /**
     * Portrait rep counter, returned as the first counter by getFirstCounter; it reports when the
     * target count of the current step is reached.
     */
    private CounterAndMotionView trainDataView;
    /**
     * Shows whether the grip for the current course is in place; its callbacks move INSTALL on to
     * TRAINING, or send TRAINING back to the install views when the grip is lost.
     */
    private TrainingChangeDeviceView installDeviceView;
    /**
     * Short pre-start countdown; its time-over listener is replaced every time a countdown is
     * started or continued, so only the most recent callback fires.
     */
    private CountDownView countDownView;
    private TrainingProgressBar progressBar;
    /**
     * Placement and grip message shared by the portrait and landscape install listeners; both
     * write into this one portrait view.
     */
    private DeviceErrorView actionErrTip;
    /**
     * Movement error tip; while it is visible the background music is lowered by the listener set
     * in setupListeners.
     */
    private MovementErrTipView errTipView;
    /**
     * Band level icon; its parent is shown only when the current course uses the resistant band.
     */
    private ImageView levelAction;

    /* full screen setting views */
    private View fullScreenSettingToolbar;
    /**
     * Landscape-only views from here down; each mirrors a portrait view above and is shown or
     * hidden by updateLayoutForOrientation.
     */
    private LinearLayout titleParentScreen;
    private TextView curStepScreen;
    private TextView trainTitleScreen;
    private ImageView infoBtnScreen;
    private ImageView musicBtnScreen;
    private ImageView portraitBtnScreen;
    private ImageView exitBtnScreen;
    private RelativeLayout showDataViewScreen;
    private CounterAndMotionView trainDataViewScreen;
    private CountDownView countDownViewScreen;
    private TrainingProgressView roundProgressViewScreen;
    private TrainingChangeDeviceView installDeviceViewScreen;
    private FrameLayout errTipViewScreenParent;
    private MovementErrTipView errTipViewScreen;
    /**
     * Landscape band level area; shown only in landscape and only for resistant band courses.
     */
    private View levelLayout;
    private TextView deviceNameTxtView;

    /**
     * Loaded once in onCreate; leftOut plays when the first connection completes, topPushIn when
     * the connection view returns for a reconnection and topPushOut when it hides again.
     */
    private Animation leftOutAnim;
    private Animation leftInAnim;
    private Animation topPushInAnim;
    private Animation topPushOutAnim;
    private Animation rightInAnim;

    /* voice players */
    private BasePromptPlayer voicePlayer;
    /**
     * All three players are created together in onWindowFocusChanged, so they are null until the
     * window first gains focus; several methods check for null before using them.
     */
    private BasePromptPlayer sportPlayer;
    /**
     * Background music; reloaded at the start of the first set and after resumes, paused with the
     * session.
     */
    private BackgroundMusicPlayer soundPlayer;

    /**
     * Steps from the launching Intent; the same list is set for every loop of the plan in
     * initPlanWrapper.
     */
    private List<PlanStep> planStepList;
    private Plan plan;
    private PlanDayItem planDayItem;
    private Context activityContext;

    /**
     * Supplies the portrait count display as the first counter and the landscape one as the
     * second, overriding the base class.
     */
    @Override
    public CountDisplay getFirstCounter(){
        return trainDataView;
    }

    @Override
    public CountDisplay getSecondCounter() {
        return trainDataViewScreen;
    }

    /**
     * Do training states
     */
    enum TRAIN_STATE {
        /**
         * Break between groups, timed by the rings running clockwise from the rest time; when the
         * ring runs out a prompt plays and only after it finishes does the state move to INSTALL.
         */
        REST,
        /**
         * Waiting for the grip to be placed for the current course; entered at the first step,
         * after every rest and after a manual skip with the next button.
         */
        INSTALL,
        /**
         * Reps are counted and the step timer runs; the counter reaching its target or the ring
         * timing out ends the step.
         */
        TRAINING,
        /**
         * Short-lived: records the result, then either advances the cursor and rests or moves to
         * OVER.
         */
        STEP_OVER,
        /**
         * Final state; pause, resume and reconnect paths all check for it and do nothing once it
         * is reached.
         */
        OVER,
    }

    /**
     * Null until the first Bluetooth connection completes; most checks treat null like a live
     * session, while onExitRequested finishes straight away on null.
     */
    private TRAIN_STATE trainState = null;
    private Boolean paused = false;
    /**
     * Set only when pausing in TRAINING; 0 means there is no pause to add to totalPauseTime on
     * resume.
     */
    private long pauseStartTime = 0;
    /**
     * Stamped when counting starts; 0 means updateTrainingDuration has no timed stretch to add.
     */
    private long trainStartTime = 0;
    /**
     * Milliseconds spent paused during the current timed stretch; subtracted and then cleared by
     * updateTrainingDuration.
     */
    private long totalPauseTime = 0;
    private AudioSettingDialog soundDialog;
    /**
     * The first tap of the next button on the last step only shows a toast and sets this; a later
     * tap ends the session.
     */
    private boolean lastActionWarned = false;

    /**
     * When true, initPlanWrapper seeds each step's score from the matching assessment count,
     * chosen by the course's device type; the counts default to 0 when the extras are absent.
     */
    private boolean isAssessment;
    private int assessmentLevel;
    private int assessmentAbWheelCount;
    private int assessmentPushupCount;
    private int assessmentJumpCount;
    private int assessmentBandCount;
    private NetworkProgressDialog gripManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_training_layout;
    }

    @Override
    public int getGripViewId() {
        return R.id.connect_bt_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on for the whole session; the translucent status bar flag exists only
        // from KitKat (API 19), hence the version check.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Registered with EventBus for the lifetime of the activity and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        activityContext=this;

        // The extra keys here must match those the launching screen writes; the assessment counts
        // are read only in assessment mode.
        Intent extras = getIntent();
        plan = extras.getParcelableExtra("plan");
        planStepList = extras.getParcelableArrayListExtra("plan_step_key");
        isAssessment = extras.getBooleanExtra("is_assessment_key", false);
        planDayItem = extras.getParcelableExtra("plan_day_item_key");
        if (isAssessment) {
            assessmentLevel = extras.getIntExtra("assessment_level_key", 0);
            assessmentAbWheelCount = extras.getIntExtra("assessment_abwheel_count_key", 0);
            assessmentBandCount = extras.getIntExtra("assessment_band_count_key", 0);
            assessmentPushupCount = extras.getIntExtra("assessment_pushup_count_key", 0);
            assessmentJumpCount = extras.getIntExtra("assessment_jump_count_key", 0);
        }
        // Views are bound first and the wrapper built next, because setupListeners,
        // updateLevelIcon and connectGripDevice below all read the views and the current course
        // from the wrapper.
        initViews();
        initPlanWrapper();
        gripManager = NetworkProgressDialog.create(this);

        leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);
        leftInAnim = AnimationUtils.loadAnimation(this, R.anim.left_in);
        topPushInAnim = AnimationUtils.loadAnimation(this, R.anim.top_push_in);
        topPushOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_push_out);
        rightInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);

        // Ring text stays hidden until a step or rest time is set on the rings.
        roundProgressView.setShowText(false);
        roundProgressViewScreen.setShowText(false);

        // Counting attention stays off until TRAINING; startTrainingCount turns it on and
        // recordStepResult turns it off again.
        setAttention(false);
        trainDataView.setAttentionCount(false);

        // Listeners are attached before connecting so the first connection callback already finds
        // them.
        setupListeners();

        updateLevelIcon();
        // Only starts the connection; the session itself begins from onServicesDiscovered once the
        // grip is connected.
        connectGripDevice();
    }

    /**
     * Binds every view from the layout; each cast assumes the view type declared in the layout,
     * and the "Screen" fields are the landscape copies.
     */
    private void initViews() {
        toolbarLayout = findViewById(R.id.toolbar_ll);
        trainTitle = (TextView) findViewById(R.id.train_title);
        infoBtn = (ImageView) findViewById(R.id.info_btn);
        musicBtn = (ImageView) findViewById(R.id.music_btn);
        fullBtnScreen = (ImageView) findViewById(R.id.full_btn_screen);
        levelAction = (ImageView) findViewById(R.id.level_action);

        videoAreaParent = findViewById(R.id.video_area_parent);
        previewVideo = (TextureVideoView) findViewById(R.id.preview_video);
        previewVideoMask = findViewById(R.id.preview_video_mask);

        exitBtn = findViewById(R.id.exit_btn);
        pauseBtn = (CheckBox) findViewById(R.id.pause_btn);
        nextBtn = (ImageView) findViewById(R.id.next_btn);
        nextActionName = (TextView) findViewById(R.id.next_action_name);
        curStep = (TextView) findViewById(R.id.cur_step);
        countDownView = (CountDownView) findViewById(R.id.count_time_view);

        showDataView = findViewById(R.id.show_data_view);
        roundProgressView = (TrainingProgressView) findViewById(R.id.round_progress_view);
        trainDataView = (CounterAndMotionView) findViewById(R.id.train_data_view);
        installDeviceView = (TrainingChangeDeviceView) findViewById(R.id.install_device_view);
        pauseView = (TrainingPauseView) findViewById(R.id.pause_view);
        progressBar = (TrainingProgressBar) findViewById(R.id.progress_bar);
        actionErrTip = (DeviceErrorView) findViewById(R.id.action_err_tip);
        errTipView = (MovementErrTipView) findViewById(R.id.err_tip_view);

        fullScreenSettingToolbar=findViewById(R.id.full_screen_setting_toolbar);
        titleParentScreen = (LinearLayout) findViewById(R.id.title_parent_screen);
        showDataViewScreen = (RelativeLayout) findViewById(R.id.show_data_view_screen);

        levelLayout = findViewById(R.id.level_layout);
        errTipViewScreenParent = (FrameLayout) findViewById(R.id.err_tip_view_screen_parent);

        exitBtnScreen = (ImageView) findViewById(R.id.exit_btn_screen);
        infoBtnScreen = (ImageView) findViewById(R.id.info_btn_screen);
        musicBtnScreen = (ImageView) findViewById(R.id.music_btn_screen);
        portraitBtnScreen = (ImageView) findViewById(R.id.portrait_btn_screen);

        curStepScreen = (TextView) findViewById(R.id.cur_step_screen);
        trainTitleScreen = (TextView) findViewById(R.id.train_title_screen);
        countDownViewScreen = (CountDownView) findViewById(R.id.count_time_view_screen);
        trainDataViewScreen = (CounterAndMotionView) findViewById(R.id.train_data_view_screen);
        errTipViewScreen = (MovementErrTipView) findViewById(R.id.err_tip_view_screen);
        roundProgressViewScreen = (TrainingProgressView) findViewById(R.id.round_progress_view_screen);
        installDeviceViewScreen = (TrainingChangeDeviceView) findViewById(R.id.install_device_view_screen);

        deviceNameTxtView = (TextView) findViewById(R.id.device_name_txt_view);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Players are created only on the first focus gain, all together; later focus changes see
        // them non-null and reuse them until onDestroy releases them and sets them to null.
        if (sportPlayer == null && soundPlayer == null && voicePlayer == null) {
            soundPlayer = new BackgroundMusicPlayer(this);
            sportPlayer = VoicePlayerFactory.create(this);
            voicePlayer = VoicePlayerFactory.create(this);
        }
    }

    /**
     * Runs on disconnect or failed connect. Once a session has started and is not over, it pauses
     * everything, slides the connection view in and retries when a current course exists; in the
     * null state before the first connection it does nothing.
     */
    private void reconnectGrip() {
        if (trainState != null && trainState != TRAIN_STATE.OVER) {//if is not in OVER state, means it's in between and should auto-reconnect
            pauseTraining();
            gripView.startAnimation(topPushInAnim);
            showGripView();
            if (planWrapper.getCurCourse()!=null) {
                gripView.connect();
            }
        }
    }

    /**
     * Wires every callback that drives the state machine. Portrait and landscape listeners are
     * duplicated so that whichever set reports an event moves the same shared state.
     */
    private void setupListeners() {
        gripView.setConnectedListener(new GripBtConnectView.ConnectionListener() {
            @Override
            public void onDisconnected() {
                reconnectGrip();
            }

            // Three cases: a first connection while not paused starts the session in REST, where
            // prepareStep jumps straight to INSTALL at step 0; a first connection while paused
            // resumes via resumeOrCountdown; a reconnection mid-session hides the connection view
            // and resumes unless the pause overlay is up, in which case resuming waits for the
            // overlay tap.
            @Override
            public void onServicesDiscovered() {
                if (trainState == null || trainState != TRAIN_STATE.OVER) {//if is not in OVER state, means it's in between and should auto-reconnect
                    // Cleared once connected; while it is true onPause skips its pause handling,
                    // so a Bluetooth enable prompt does not pause the session.
                    btEnableRequested = false;
                    if (trainState == null) {
                        if (paused == false) {
                            gripView.startAnimation(leftOutAnim);
                            setTrainState(TRAIN_STATE.REST);
                        } else {
                            resumeOrCountdown();
                        }
                    } else {
                        gripView.startAnimation(topPushOutAnim);
                        hideGripView();
                        if (pauseView.getVisibility() != View.VISIBLE) {
                            resumeOrCountdown();
                        }
                    }
                }
            }

            @Override
            public void onConnectFailed() {
                reconnectGrip();
            }

            @Override
            public void onExitClicked() {
                finish();
            }
        });

        installDeviceView.setChangeListener(new TrainingChangeDeviceView.ChangeListener() {
            @Override
            public boolean onHalfway() {
                return true;
            }

            @Override
            public boolean onLeft20Remaining() {
                return true;
            }

            // When the install view's own timer runs out the step goes ahead either way: straight
            // to TRAINING when the grip is not ready, or through a countdown when it is.
            @Override
            public void onTimeUp() {
                actionErrTip.setVisibility(View.GONE);
                Course curCourse = planWrapper.getCurCourse();
                boolean isGripReady = installDeviceView.gripIsOk(curCourse);
                if (!isGripReady) {
                    setTrainState(TRAIN_STATE.TRAINING);
                } else {
                    startCountdown(new ActionCallback() {
                        @Override
                        public void onAction() {
                            setTrainState(TRAIN_STATE.TRAINING);
                        }
                    });
                }
            }


            // In INSTALL or before any state, fills both rings (progress 1, anticlockwise) and
            // runs a countdown into TRAINING; in TRAINING it only swaps the install views back to
            // the counters. In REST, STEP_OVER or OVER it only hides the message.
            @Override
            public void onGripsReady() {
                actionErrTip.setVisibility(View.GONE);
                if (trainState == null || trainState == TRAIN_STATE.INSTALL) { //after step resting
                    roundProgressView.setAntiClockWise(true);
                    roundProgressView.setProgress(1);
                    roundProgressViewScreen.setAntiClockWise(true);
                    roundProgressViewScreen.setProgress(1);
                }
                if (trainState != null && trainState == TRAIN_STATE.TRAINING) {
                    showTrainingState();
                } else if (trainState == null || trainState == TRAIN_STATE.INSTALL) {
                    ActionCallback callback = new ActionCallback() {
                        @Override
                        public void onAction() {
                            setTrainState(TRAIN_STATE.TRAINING);
                        }
                    };


                    // The flag equals !isAnimating(): a countdown is reset only when it is idle,
                    // so a repeated ready report does not rewind one already running. Each call
                    // sets the callback on and starts both countdowns.
                    startCountdownAndReset(countDownView.isAnimating() ? false : true, callback);
                    startCountdownAndReset(countDownViewScreen.isAnimating() ? false : true, callback);
                }
            }

            // Shown in any state, with no state check.
            @Override
            public void onGripNotHeld() {
                actionErrTip.setVisibility(View.VISIBLE);
                actionErrTip.setText(getString(R.string.hold_grip));
            }

            // Acts only in INSTALL or TRAINING: switches to the install views and names the course
            // the grip should go into, logging instead when there is no current course.
            @Override
            public void onGripMissing() {
                actionErrTip.setVisibility(View.GONE);
                if (trainState != null && (trainState == TRAIN_STATE.INSTALL
                        || trainState == TRAIN_STATE.TRAINING)) {
                    showInstallViews();

                    Course curCourse = planWrapper.getCurCourse();
                    if (curCourse == null) {
                        logger.error("onGripIsError, course is null");
                    } else {
                        actionErrTip.setVisibility(View.VISIBLE);
                        String text = String.format(getString(R.string.grip_insert_to), TrainingHelper.getCourseName(DoTrainingActivity.this, curCourse));
                        actionErrTip.setText(text);
                    }
                }
            }

            // Ignored for OK and while resting, between steps or over. Otherwise the install views
            // come back with a placement hint; spoken hints play only for too wide and too narrow,
            // and only when the sport player is not busy, so prompts do not overlap.
            @Override
            public void onPushupPositionChanged(PushupPositionEnum pushupPositionState) {
                if (pushupPositionState != PushupPositionEnum.OK) {
                    if (trainState == null ||
                            (trainState != TRAIN_STATE.REST
                                    && trainState != TRAIN_STATE.STEP_OVER
                                    && trainState != TRAIN_STATE.OVER)) {
                        actionErrTip.setVisibility(View.VISIBLE);
                        showInstallViews();
                        switch (pushupPositionState) {
                            case UNKNOWN:
                                actionErrTip.setText(getString(R.string.put_device_in_position));
                                break;
                            case TOO_WIDE:
                                actionErrTip.setText(getString(R.string.put_device_closer));
                                if (!sportPlayer.isBusy()) {
                                    sportPlayer.playPushupCloser(null);
                                }
                                break;
                            case TOO_NARROW:
                                actionErrTip.setText(getString(R.string.put_device_further));
                                if (!sportPlayer.isBusy()) {
                                    sportPlayer.playPushupFurther(null);
                                }
                                break;
                            case UNTOUCH:
                                actionErrTip.setText(getString(R.string.hold_grip));
                                break;
                        }
                    }
                }
            }
        });

        // Landscape copy of the listener above, the same except that onTimeUp asks the landscape
        // install view whether the grip is ready; both copies write into the shared portrait
        // message.
        installDeviceViewScreen.setChangeListener(new TrainingChangeDeviceView.ChangeListener() {
            @Override
            public boolean onHalfway() {
                return true;
            }

            @Override
            public boolean onLeft20Remaining() {
                return true;
            }

            @Override
            public void onTimeUp() {
                actionErrTip.setVisibility(View.GONE);
                Course curCourse = planWrapper.getCurCourse();
                boolean isGripReady = installDeviceViewScreen.gripIsOk(curCourse);
                if (!isGripReady) {
                    setTrainState(TRAIN_STATE.TRAINING);
                } else {
                    startCountdown(new ActionCallback() {
                        @Override
                        public void onAction() {
                            setTrainState(TRAIN_STATE.TRAINING);
                        }
                    });
                }
            }


            @Override
            public void onGripsReady() {
                actionErrTip.setVisibility(View.GONE);
                if (trainState == null || trainState == TRAIN_STATE.INSTALL) { //after step resting
                    roundProgressView.setAntiClockWise(true);
                    roundProgressView.setProgress(1);
                    roundProgressViewScreen.setAntiClockWise(true);
                    roundProgressViewScreen.setProgress(1);
                }
                if (trainState != null && trainState == TRAIN_STATE.TRAINING) {
                    showTrainingState();
                } else if (trainState == null || trainState == TRAIN_STATE.INSTALL) {
                    ActionCallback callback = new ActionCallback() {
                        @Override
                        public void onAction() {
                            setTrainState(TRAIN_STATE.TRAINING);
                        }
                    };


                    startCountdownAndReset(countDownView.isAnimating() ? false : true, callback);
                    startCountdownAndReset(countDownViewScreen.isAnimating() ? false : true, callback);
                }
            }

            @Override
            public void onGripNotHeld() {
                actionErrTip.setVisibility(View.VISIBLE);
                actionErrTip.setText(getString(R.string.hold_grip));
            }

            @Override
            public void onGripMissing() {
                actionErrTip.setVisibility(View.GONE);
                if (trainState != null && (trainState == TRAIN_STATE.INSTALL
                        || trainState == TRAIN_STATE.TRAINING)) {
                    showInstallViews();

                    Course curCourse = planWrapper.getCurCourse();
                    if (curCourse == null) {
                        logger.error("onGripIsError, course is null");
                    } else {
                        actionErrTip.setVisibility(View.VISIBLE);
                        String text = String.format(getString(R.string.grip_insert_to), TrainingHelper.getCourseName(DoTrainingActivity.this, curCourse));
                        actionErrTip.setText(text);
                    }
                }
            }

            @Override
            public void onPushupPositionChanged(PushupPositionEnum pushupPositionState) {
                if (pushupPositionState != PushupPositionEnum.OK) {
                    // Same state filter as the portrait listener: REST, STEP_OVER and OVER ignore
                    // placement changes.
                    if (trainState == null ||
                            (trainState != TRAIN_STATE.REST
                                    && trainState != TRAIN_STATE.STEP_OVER
                                    && trainState != TRAIN_STATE.OVER)) {
                        actionErrTip.setVisibility(View.VISIBLE);
                        showInstallViews();
                        switch (pushupPositionState) {
                            case UNKNOWN:
                                actionErrTip.setText(getString(R.string.put_device_in_position));
                                break;
                            case TOO_WIDE:
                                actionErrTip.setText(getString(R.string.put_device_closer));
                                if (!sportPlayer.isBusy()) {
                                    sportPlayer.playPushupCloser(null);
                                }
                                break;
                            case TOO_NARROW:
                                actionErrTip.setText(getString(R.string.put_device_further));
                                if (!sportPlayer.isBusy()) {
                                    sportPlayer.playPushupFurther(null);
                                }
                                break;
                            case UNTOUCH:
                                actionErrTip.setText(getString(R.string.hold_grip));
                                break;
                        }
                    }
                }
            }
        });

        // Both exit buttons and the back key go through onExitRequested, so exiting always asks
        // for confirmation once a session has started.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitRequested();
            }
        });

        exitBtnScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitRequested();
            }
        });

        // In TRAINING the step ends on time even when the rep target was not reached; in REST a
        // "let's continue" prompt plays and INSTALL starts when it finishes; other states ignore
        // the ring. setTrainState changes the state first, so in TRAINING a second expiry from the
        // other ring finds STEP_OVER and is ignored.
        roundProgressView.setOnTimeOverListener(new ActionCallback() {
            @Override
            public void onAction() {
                if (trainState == TRAIN_STATE.TRAINING) {
                    setTrainState(TRAIN_STATE.STEP_OVER);
                } else if (trainState == TRAIN_STATE.REST) {
                    voicePlayer.playLetsContinue(new CompletionListener() {
                        @Override
                        public void onCompletion() {
                            setTrainState(TRAIN_STATE.INSTALL);
                        }
                    });
                }
            }
        });

        roundProgressViewScreen.setOnTimeOverListener(new ActionCallback() {
            @Override
            public void onAction() {
                if (trainState == TRAIN_STATE.TRAINING) {
                    setTrainState(TRAIN_STATE.STEP_OVER);
                } else if (trainState == TRAIN_STATE.REST) {
                    voicePlayer.playLetsContinue(new CompletionListener() {
                        @Override
                        public void onCompletion() {
                            setTrainState(TRAIN_STATE.INSTALL);
                        }
                    });
                }
            }
        });

        // Checked darkens the status bar, shows the pause overlay and pauses; unchecked resumes
        // through resumeOrCountdown, which may insert a countdown before the timers continue.
        pauseBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    setStatusBarColor(getResources().getColor(R.color.black_60_percent_tran));

                    pauseView.setVisibility(View.VISIBLE);
                    pauseTraining();
                } else {
                    resumeOrCountdown();
                }
            }
        });

        // Tapping the overlay hides it and unchecks the button, which fires the listener above and
        // resumes.
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseView.setVisibility(View.GONE);
                pauseBtn.setChecked(false);
            }
        });

        // Reaching the target ends the step only in TRAINING. Steps of type 1 get a target of
        // 99999 in showInstallState, so in practice only the ring ends them.
        trainDataView.setOnCountListener(new CounterAndMotionView.OnCountListener() {
            @Override
            public void onCountReached() {
                if (trainState == TRAIN_STATE.TRAINING) {
                    setTrainState(TRAIN_STATE.STEP_OVER);
                }
            }
        });

        trainDataViewScreen.setOnCountListener(new CounterAndMotionView.OnCountListener() {
            @Override
            public void onCountReached() {
                if (trainState == TRAIN_STATE.TRAINING) {
                    setTrainState(TRAIN_STATE.STEP_OVER);
                }
            }
        });


        // The dialog is created once and reused; its controllers are set again on every show, so
        // the portrait button passes the portrait counter's player and the landscape button the
        // landscape one.
        musicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundDialog == null) {
                    soundDialog = new AudioSettingDialog(DoTrainingActivity.this);
                    soundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                soundDialog.setControllers(trainDataView.getPlayer(), sportPlayer, voicePlayer, soundPlayer);

                soundDialog.show();
            }
        });

        musicBtnScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundDialog == null) {
                    soundDialog = new AudioSettingDialog(DoTrainingActivity.this);
                    soundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                soundDialog.setControllers(trainDataViewScreen.getPlayer(), sportPlayer, voicePlayer, soundPlayer);
                soundDialog.show();
            }
        });

        // Forces landscape, then after 5 s returns to sensor orientation so that rotating the
        // device works again.
        fullBtnScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                unlockOrientationDelayed();
            }
        });

        portraitBtnScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                unlockOrientationDelayed();
            }
        });

        // Manual skip. With a next action it records the current result, advances the cursor and
        // goes straight to INSTALL with no rest. recordStepResult must run before resetCounting
        // and advanceStepCounter, since it reads the live count and the current step. On the last
        // action the first tap only warns, and a later tap records the result and ends the
        // session.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planWrapper != null) {
                    if(!soundPlayer.isPlaying()){
                        soundPlayer.reload();
                    }

                    if (planWrapper.hasNextAction()) {
                        actionErrTip.setVisibility(View.GONE);
                        stopTrainingViews();
                        recordStepResult();
                        resetCounting();
                        advanceStepCounter();
                        setupCurrentStep();

                        setTrainState(TRAIN_STATE.INSTALL);
                    }else {
                        if(lastActionWarned==false){
                            Toast.makeText(getApplicationContext(), R.string.cur_is_last_action,Toast.LENGTH_SHORT).show();
                            lastActionWarned=true;
                        }else{
                            recordStepResult();
                            setTrainState(TRAIN_STATE.OVER);
                        }
                    }
                }
            }
        });

        // Ducks the background music to 0.05 while a movement error tip is visible; on hide the
        // volume goes back to the value stored in preferences.
        errTipView.setOnTipViewVisibleListener(new MovementErrTipView.VisibleListener() {
            @Override
            public void onShow() {
                soundPlayer.setPlayerVolume(0.05f);
            }

            @Override
            public void onHide() {
                if (soundPlayer != null){
                    soundPlayer.setVolume(AppPreferences.getInstance().getMusicVolume());
                }
            }
        });

        // The portrait icon and the landscape level area open the same band level dialog.
        levelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBandLevelDialog();
            }
        });

        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBandLevelDialog();
            }
        });
    }

    /**
     * Each call posts its own unlock after 5000 ms and no post is cancelled, so after two quick
     * taps the first post can unlock early.
     */
    private void unlockOrientationDelayed() {
        MainThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                });
            }
        }, 5000);
    }

    /**
     * The state is stored before anything else so that handlers reached from here see the new
     * state; muting is reapplied on every change. REST goes through prepareStep, which at the very
     * first step re-enters here with INSTALL.
     */
    private void setTrainState(TRAIN_STATE state) {
        trainState = state;
        updateMuteState();
        switch (state) {
            case REST:
                prepareStep();
                break;
            case INSTALL:
                showInstallState();
                break;
            case TRAINING:
                showTrainingState();
                startTrainingCount();
                break;
            // Timers are stopped before recording so the ring's remaining time is frozen when
            // recordStepResult uses it for step duration.
            case STEP_OVER:
                stopTrainingViews();
                handleStepOver();
                break;
            // The result screen opens only after the completion prompt finishes.
            case OVER:
                stopTrainingViews();
                sportPlayer.playTrainingComplete(new CompletionListener() {
                    @Override
                    public void onCompletion() {
                        openTrainingResult();
                    }
                });
                break;
        }
    }

    /**
     * Turns off error checking and halts rings, countdowns, install timers, video and prompts in
     * both sets; background music is not touched here, so callers that need silence pause it
     * separately.
     */
    private void stopTrainingViews() {
        errTipView.setCheckErrState(false);

        roundProgressView.pause();
        countDownView.stop();
        installDeviceView.pause();
        previewVideo.pause();

        countDownViewScreen.stop();
        roundProgressViewScreen.pause();
        installDeviceViewScreen.pause();
        errTipViewScreen.setCheckErrState(false);

        if (sportPlayer != null) {
            sportPlayer.pause();
        }
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }

    /**
     * Does nothing once OVER. Pauses video, countdowns, prompts, music and install timers, and
     * turns off status updates and disconnect attention so grip events do not change the screen
     * while paused. Rings are paused only in REST and TRAINING, and only TRAINING stamps
     * pauseStartTime, because only training time counts toward duration.
     */
    private void pauseTraining() {
        if (trainState == null
                || trainState != TRAIN_STATE.OVER) {
            paused = true;

            previewVideo.pause();
            countDownView.pause();
            countDownViewScreen.pause();
            if (sportPlayer != null) {
                sportPlayer.pause();
            }
            if (voicePlayer != null) {
                voicePlayer.pause();
            }

            if (soundPlayer != null) {
                soundPlayer.pause();
            }
            installDeviceView.pause();
            installDeviceViewScreen.pause();
            gripView.setAttentionDisconnectEvent(false);
            installDeviceView.setUpdateStatus(false);
            installDeviceViewScreen.setUpdateStatus(false);


            // Cleared first so that a pause outside TRAINING adds nothing to totalPauseTime on
            // resume.
            pauseStartTime = 0;
            if (trainState != null) {
                switch (trainState) {
                    case INSTALL:
                        installDeviceView.pause();
                        installDeviceViewScreen.pause();
                        break;
                    case REST:
                        roundProgressView.pause();
                        roundProgressViewScreen.pause();
                        break;
                    case TRAINING:
                        roundProgressView.pause();
                        roundProgressViewScreen.pause();
                        // Example: pausing at 10 000 ms and resuming at 25 000 ms adds 15 000 ms
                        // to totalPauseTime.
                        pauseStartTime = System.currentTimeMillis();
                        break;
                }
            }
        }
    }

    /**
     * Clears the paused flag and adds the pause just ended to totalPauseTime, then continues by
     * state: INSTALL goes straight to TRAINING if either view reports the grip ready, else
     * restarts the install timers; REST continues the rings; TRAINING shows the counters or
     * install views and continues the rings.
     */
    private void resumeTraining() {
        paused = false;
        soundPlayer.reload();
        previewVideo.play();
        if (pauseStartTime > 0) {
            totalPauseTime += System.currentTimeMillis() - pauseStartTime;
            pauseStartTime = 0;
        }
        if (trainState != null) {
            Course curCourse = planWrapper.getCurCourse();
            switch (trainState) {
                case INSTALL:
                    installDeviceView.setUpdateStatus(true);
                    installDeviceViewScreen.setUpdateStatus(true);
                    if (installDeviceView.gripIsOk(curCourse) || installDeviceViewScreen.gripIsOk(curCourse)) {
                        actionErrTip.setVisibility(View.GONE);
                        setTrainState(TRAIN_STATE.TRAINING);
                    } else {
                        showGripInstallViews();
                        installDeviceView.setData(curCourse);
                        installDeviceView.play();
                        installDeviceViewScreen.setData(curCourse);
                        installDeviceViewScreen.play();
                    }
                    break;
                case REST:
                    roundProgressView.play();
                    roundProgressViewScreen.play();
                    break;
                case TRAINING:
                    installDeviceView.setUpdateStatus(true);
                    installDeviceViewScreen.setUpdateStatus(true);
                    showTrainingState();
                    if (installDeviceView.gripIsOk(curCourse) && installDeviceView.gripIsOk(curCourse)) {
                        actionErrTip.setVisibility(View.GONE);
                    } else {
                        installDeviceView.setData(curCourse);
                        installDeviceViewScreen.setData(curCourse);
                    }
                    roundProgressView.play();
                    roundProgressViewScreen.play();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Entry point for every resume: the pause overlay, a reconnection and the exit dialog's
     * cancel. If the link is not in the services-discovered state it reconnects and lets
     * onServicesDiscovered call back here. Otherwise, in order: REST resumes at once; a visible
     * countdown with time left continues and resumes on expiry; INSTALL without a ready grip
     * resumes at once; anything else gets a fresh countdown whose end restores the state's views
     * and resumes.
     */
    private void resumeOrCountdown() {
        if (trainState == null
                || trainState != TRAIN_STATE.OVER) {//if is not in OVER state, means it's in between and should auto-reconnect
            gripView.setAttentionDisconnectEvent(true);
            installDeviceView.setUpdateStatus(true);
            installDeviceViewScreen.setUpdateStatus(true);

            if (MoveITBLEManager.getInstance().getStatus() != MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED) {//not connected
                gripView.updateStatus(MoveITBLEManager.getInstance().getStatus());
                gripView.connect();
            } else {
                if (trainState == TRAIN_STATE.REST) {
                    resumeTraining();
                } else if (countDownView.getVisibility() == View.VISIBLE && countDownView.getLeftTime() >= 0) {
                    countDownView.setOnTimeOverListener(new ActionCallback() {
                        @Override
                        public void onAction() {
                            resumeTraining();
                        }
                    });
                    countDownView.play();
                } else if (countDownViewScreen.getVisibility() == View.VISIBLE && countDownViewScreen.getLeftTime() >= 0) {
                    countDownViewScreen.setOnTimeOverListener(new ActionCallback() {
                        @Override
                        public void onAction() {
                            resumeTraining();
                        }
                    });
                    countDownViewScreen.play();
                } else if (trainState == TRAIN_STATE.INSTALL && !installDeviceView.gripIsOk(planWrapper.getCurCourse())) {
                    resumeTraining();
                } else {
                    startCountdown(new ActionCallback() {
                        @Override
                        public void onAction() {
                            resetStepViews();
                            resumeTraining();
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles REST. Loads the step's title, video and tips and turns grip status updates off. At
     * loop, step and group all 0 no rest is taken: it moves straight to INSTALL and sets the title
     * and info taps to open the video preview. Every other call runs the rest timer.
     */
    private void prepareStep() {
        setupCurrentStep();
        actionErrTip.setVisibility(View.GONE);

        errTipView.setCheckErrState(false);
        errTipViewScreen.setCheckErrState(false);

        installDeviceView.setUpdateStatus(false);
        installDeviceViewScreen.setUpdateStatus(false);

        // first step
        if (planWrapper.getCurLoop() == 0
                && planWrapper.getCurStep() == 0
                && planWrapper.getCurGroup() == 0) {

            setTrainState(TRAIN_STATE.INSTALL);

            trainTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoPreview();
                }
            });

            trainTitleScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoPreview();
                }
            });

            infoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoPreview();
                }
            });

            infoBtnScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoPreview();
                }
            });
        } else {
            startRestCountdown();
        }

    }

    /**
     * Passes every course and the plan title; the start position is the index of the current
     * course by equals. With no match the loop ends at list.size(), e.g. 4 for a list of four
     * courses.
     */
    private void openVideoPreview() {
        Intent intent = new Intent(DoTrainingActivity.this, VideoPreViewActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<Course> list = new ArrayList<>(planWrapper.getAllCourses());
        bundle.putParcelableArrayList("courselist", list);
        bundle.putString("coursetitle", planWrapper.getPlan().getName());
        Course curCourse = planWrapper.getCurCourse();
        int i = 0;
        for (; i < list.size(); i++) {
            if (list.get(i).equals(curCourse)) {
                break;
            }
        }
        bundle.putInt("courseinitposition", i);
        bundle.putInt("owner_id", planWrapper.getPlan().getOwnerId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Rest length comes from the step returned by getPrePlanStep: the outer rest when the cursor
     * is at group 0 (a new step or loop), else the inner rest between groups. Example: a step with
     * 3 groups gets its inner rest after groups 0 and 1, then the outer rest once the cursor has
     * moved to the next step. The rings start only after the rest prompt has finished.
     */
    private void startRestCountdown() {
        PlanStep planStep = planWrapper.getPrePlanStep();
        int restTime;
        if (planWrapper.getCurGroup() < 1) {
            restTime = planStep.getOuter_rest();
        } else {
            restTime = planStep.getInner_rest();
        }
        roundProgressView.setTime(restTime);
        roundProgressView.setShowText(true);
        roundProgressView.setAntiClockWise(false);

        roundProgressViewScreen.setTime(restTime);
        roundProgressViewScreen.setShowText(true);
        roundProgressViewScreen.setAntiClockWise(false);
        voicePlayer.playTakeRest(new CompletionListener() {
            @Override
            public void onCompletion() {
                showRestViews();
                initDevicesStatus(true);
                resetCounting();
                roundProgressView.start();
                roundProgressViewScreen.start();
            }
        });
    }


    /**
     * Shows the connection view and connects only when the wrapper has a current course; otherwise
     * it logs the step index and leaves the view showing.
     */
    private void connectGripDevice() {
        if (planWrapper != null) {
            showGripView();

            Course curCourse = planWrapper.getCurCourse();
            if (curCourse == null) {
                logger.error("connect BT failed, curCourse is null for step:" + planWrapper.getCurStep());
            } else {
                gripView.connect();
            }
        }
    }

    /**
     * Request 3 carries the user's answer to the Bluetooth enable prompt back to the connection
     * view; result 0 is Activity.RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        switch (request) {
            case 3: {
                if (gripView != null) {
                    if (result == 0) { // cancel
                        gripView.rejectOpenBt();
                    } else {
                        gripView.permitOpenBt();
                    }
                }
            }
            break;
        }
    }

    /**
     * Sets titles, shows the install views with updates off, and fills each ring if that view
     * already reports the grip ready. Then it loads the course and target into both counters and
     * the step time into both rings, speaks the set summary, and only after it finishes turns
     * updates on and checks the grip.
     */
    private void showInstallState() {
        setCourseTitle();
        setNextActionName();

        initDevicesStatus(false);

        Course curCourse = planWrapper.getCurCourse();
        roundProgressView.setAntiClockWise(true);
        roundProgressViewScreen.setAntiClockWise(true);
        if (installDeviceView.gripIsOk(curCourse)) {
            roundProgressView.setProgress(1);
        } else {
            roundProgressView.setProgress(0);
        }
        if (installDeviceViewScreen.gripIsOk(curCourse)) {
            roundProgressViewScreen.setProgress(1);
        } else {
            roundProgressViewScreen.setProgress(0);
        }

        PlanStep planStep = planWrapper.getCurPlanStep();
        // The flag is true for course_type 0. Example target: step_type 0 with actions 15 gives
        // 15; step_type 1 gives 99999, so the timer decides.
        setCourse(curCourse, curCourse.getCourse_type() == 0 ? true : false);
        // step type 1 has no target count
        trainDataView.setCourse(curCourse,
                planStep.getStep_type() == 1 ? 99999 : planStep.getActions(),
                curCourse.getCourse_type() == 0 ? true : false);

        trainDataViewScreen.setCourse(curCourse,
                planStep.getStep_type() == 1 ? 99999 : planStep.getActions(),
                curCourse.getCourse_type() == 0 ? true : false);

        roundProgressView.setTime(planStep.getTime());
        roundProgressView.setShowText(true);

        roundProgressViewScreen.setTime(planStep.getTime());
        roundProgressViewScreen.setShowText(true);

        playStepVoice(new CompletionListener() {
            @Override
            public void onCompletion() {
                // Music is reloaded only after the summary of the very first set, so it starts
                // once the opening prompt is over.
                if(planWrapper.getCurLoop() == 0 && planWrapper.getCurStep() == 0 && planWrapper.getCurGroup() == 0){
                    soundPlayer.reload();
                }
                checkGripAndStart();
            }
        });
    }

    /**
     * The flag decides whether the install views react to grip events. It loads the current course
     * into both views, sets each status image from that view's own grip check and shows the
     * install layout.
     */
    private void initDevicesStatus(boolean isAllowEvent) {
        installDeviceView.setUpdateStatus(isAllowEvent);
        installDeviceViewScreen.setUpdateStatus(isAllowEvent);

        Course curCourse = planWrapper.getCurCourse();
        installDeviceView.setData(curCourse);
        installDeviceView.initStatusImg(installDeviceView.gripIsOk(curCourse));
        installDeviceViewScreen.setData(curCourse);
        installDeviceViewScreen.initStatusImg(installDeviceViewScreen.gripIsOk(curCourse));
        showInstallViews();
    }

    /**
     * Turns updates on and decides from the portrait view's grip check alone: ready marks both
     * images and runs a countdown into TRAINING; not ready starts both install timers, whose
     * onGripsReady or onTimeUp then carry the step on.
     */
    private void checkGripAndStart() {
        installDeviceView.setUpdateStatus(true);
        installDeviceViewScreen.setUpdateStatus(true);
        Course curCourse = planWrapper.getCurCourse();
        installDeviceView.setData(curCourse);
        installDeviceViewScreen.setData(curCourse);
        boolean isGripReady = installDeviceView.gripIsOk(curCourse);
        if (isGripReady) {
            installDeviceView.initStatusImg(true);
            installDeviceViewScreen.initStatusImg(true);

            actionErrTip.setVisibility(View.GONE);
            startCountdown(new ActionCallback() {
                @Override
                public void onAction() {
                    setTrainState(TRAIN_STATE.TRAINING);
                }
            });
        } else {
            installDeviceView.start();
            installDeviceViewScreen.start();
        }
    }

    /**
     * Speaks set index and total with the course voice, time and target; type 1 steps pass 0
     * actions because they have no target.
     */
    private void playStepVoice(CompletionListener callback) {
        int total = planWrapper.getTotalSets();
        int current = planWrapper.getCurSet();

        Course curCourse = planWrapper.getCurCourse();
        PlanStep curStep = planWrapper.getCurPlanStep();

        if(curStep.getStep_type() == 1){
            this.voicePlayer.playSetSummary(current, total, curCourse.getVoice_url(), curStep.getTime(),0, callback);
        }else{
            this.voicePlayer.playSetSummary(current, total, curCourse.getVoice_url(), curStep.getTime(), curStep.getActions(), callback);
        }
    }

    /**
     * Always resets both countdowns to full length before starting.
     */
    private void startCountdown(ActionCallback callback) {
        startCountdownAndReset(true, callback);
    }

    /**
     * Replaces the time-over callback on both countdowns, shows and starts them. Counting is reset
     * only outside TRAINING, so a resume countdown in the middle of a step keeps the reps already
     * done, e.g. 7 stays 7.
     */
    private void startCountdownAndReset(boolean isReset, ActionCallback callback) {
        if (isReset) {
            countDownView.reset();
            countDownViewScreen.reset();
        }
        countDownView.setOnTimeOverListener(callback);
        countDownViewScreen.setOnTimeOverListener(callback);
        showCountdownViews();
        countDownView.start();
        countDownViewScreen.start();
        if (trainState != TRAIN_STATE.TRAINING) {
            resetCounting();
        }
    }


    /**
     * Returns early without a wrapper or current step; otherwise sets the title for the state,
     * starts the course video, updates the next-action label and progress bar, and gives the
     * current course to both error tips with checking off.
     */
    private void setupCurrentStep() {
        if (planWrapper == null) {
            return;
        }

        setTitleForState();
        PlanStep planStep = planWrapper.getCurPlanStep();
        if (planStep == null) {
            logger.error("--cur planstep is null, curLoop:" + planWrapper.getCurLoop() + " curStep:" + planWrapper.getCurStep());
            return;
        }
        Course curCourse = planWrapper.getCurCourse();
        playCourseVideo(curCourse);

        setNextActionName();

        progressBar.setPlanWrapper(planWrapper);

        // Band level controls appear only for resistant band courses, and the landscape level area
        // only when the screen is currently in landscape.
        if (DeviceType.RESISTANT_BAND.equals(TrainingHelper.getDeviceType(curCourse))) {
            ((View) levelAction.getParent()).setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                levelLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ((View) levelAction.getParent()).setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
        }

        errTipView.setCheckErrState(false);
        errTipView.setCourse(curCourse);

        errTipViewScreen.setCheckErrState(false);
        errTipViewScreen.setCourse(curCourse);
    }

    /**
     * REST shows the break title and hides the step counter; any other state, including null,
     * shows the course title.
     */
    private void setTitleForState() {
        if (trainState != null) {
            if (trainState == TRAIN_STATE.REST) {
                curStep.setVisibility(View.GONE);
                trainTitle.setText(R.string.take_a_break);
                curStepScreen.setVisibility(View.GONE);
                trainTitleScreen.setText(R.string.take_a_break);
                return;
            }
        }
        setCourseTitle();
    }

    /**
     * Shows "current / total" training counts, e.g. "3 / 12", plus the course name in both sets;
     * it logs and returns without a wrapper or course.
     */
    private void setCourseTitle() {
        if (planWrapper == null) {
            logger.error("setActionName planDay is null");
            return;
        }

        Course course = planWrapper.getCurCourse();
        if (course == null) {
            logger.error("setActionName current course is null");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(planWrapper.getCurTrainCount()).append(" / ").append(planWrapper.getTotalTrainCount());
        curStep.setVisibility(View.VISIBLE);
        curStep.setText(builder.toString());
        curStepScreen.setVisibility(View.VISIBLE);
        curStepScreen.setText(builder.toString());
        trainTitle.setText(course.getName());
        trainTitleScreen.setText(course.getName());
    }

    /**
     * In REST the "next" course is the current one, since the cursor has already advanced; in
     * TRAINING or INSTALL it is the following course. STEP_OVER, OVER or no next course all give
     * the last-action label.
     */
    private void setNextActionName() {
        if (planWrapper == null || trainState == null) {
            logger.error("setActionName planDay is null");
            return;
        }
        Course course = null;
        if (trainState == TRAIN_STATE.REST) {
            course = planWrapper.getCurCourse();
        } else if (trainState == TRAIN_STATE.TRAINING
                || trainState == TRAIN_STATE.INSTALL) {
            course = planWrapper.getNextCourse();
        }
        if (course == null) {
            logger.error("setActionName current course is null");
            nextActionName.setText(R.string.last_action);
            return;
        }
        StringBuilder builder = new StringBuilder();
        String text = getResources().getString(R.string.next) + ":";
        builder.append(text);
        text = course.getName();
        builder.append(text);
        nextActionName.setText(builder.toString());
    }

    public void showGripView() {
        gripView.setVisibility(View.VISIBLE);
    }

    public void hideGripView() {
        gripView.setVisibility(View.GONE);
    }

    /**
     * Every show method starts here, so the connection view is always hidden when a step layout is
     * shown.
     */
    private void showCommonViews() {
        gripView.setVisibility(View.GONE);
        videoAreaParent.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
        showDataView.setVisibility(View.VISIBLE);
        roundProgressView.setVisibility(View.VISIBLE);
        roundProgressViewScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Same layout as showRestViews and showGripInstallViews: install views visible, countdowns and
     * counters gone.
     */
    private void showInstallViews() {
        showCommonViews();
        installDeviceView.setVisibility(View.VISIBLE);
        installDeviceViewScreen.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.GONE);
        countDownViewScreen.setVisibility(View.GONE);
        trainDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }

    private void showRestViews() {
        showCommonViews();
        installDeviceView.setVisibility(View.VISIBLE);
        installDeviceViewScreen.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.GONE);
        countDownViewScreen.setVisibility(View.GONE);
        trainDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }

    private void showCountdownViews() {
        showCommonViews();
        installDeviceView.setVisibility(View.GONE);
        installDeviceViewScreen.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        countDownViewScreen.setVisibility(View.VISIBLE);
        trainDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }

    /**
     * Used after a resume countdown: hides the countdowns with INVISIBLE, keeping their layout
     * space, then restores the views for the current state.
     */
    private void resetStepViews() {
        showCommonViews();
        countDownView.setVisibility(View.INVISIBLE);
        countDownViewScreen.setVisibility(View.INVISIBLE);
        if (trainState != null) {
            switch (trainState) {
                case REST:
                    showRestViews();
                    break;
                case INSTALL:
                    showInstallViews();
                    break;
                case TRAINING:
                    showTrainingState();
                    break;
            }
        }
    }

    /**
     * Counters show only when the portrait view reports the grip ready; otherwise the install
     * views stay up until onGripsReady swaps them.
     */
    private void showTrainingState() {
        Course curCourse = planWrapper.getCurCourse();
        if (installDeviceView.gripIsOk(curCourse)) {
            actionErrTip.setVisibility(View.GONE);
            showCounterViews();
        } else {
            showGripInstallViews();
        }
    }

    private void showCounterViews() {
        showCommonViews();
        installDeviceView.setVisibility(View.GONE);
        installDeviceViewScreen.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);
        countDownViewScreen.setVisibility(View.GONE);
        trainDataView.setVisibility(View.VISIBLE);
        trainDataViewScreen.setVisibility(View.VISIBLE);
    }

    private void showGripInstallViews() {
        showCommonViews();
        installDeviceView.setVisibility(View.VISIBLE);
        installDeviceViewScreen.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.GONE);
        countDownViewScreen.setVisibility(View.GONE);
        trainDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }

    /**
     * Passes the whole wrapper under "plan" and finishes, so back from the result screen does not
     * return to the session.
     */
    private void openTrainingResult() {
        Bundle bundle=new Bundle();

        Intent i = new Intent().setClass(DoTrainingActivity.this, TrainingResultActivity.class);

        bundle.putParcelable("plan",planWrapper);
        i.putExtras(bundle);
        startActivity(i);
        finish();
    }

    /**
     * Turns on counting for both counters, turns on error checking only for course_type 1, stamps
     * trainStartTime and starts both rings. The wrapper's start time is set only while it is still
     * 0 or less, so it keeps the time the first step began.
     */
    private void startTrainingCount() {
        setAttention(true);
        trainDataView.setAttentionCount(true);
        trainDataViewScreen.setAttentionCount(true);
        // real time monitoring
        Course curCourse = planWrapper.getCurCourse();
        errTipView.setCheckErrState(curCourse == null ? false : (curCourse.getCourse_type() == 1));
        errTipViewScreen.setCheckErrState(curCourse == null ? false : (curCourse.getCourse_type() == 1));
        trainStartTime = System.currentTimeMillis();
        if (planWrapper.getStartTime() <= 0) {
            planWrapper.setStartTime(trainStartTime);
        }
        roundProgressView.start();
        roundProgressViewScreen.start();
    }

    /**
     * Moves group first, then step, then loop. Example with 3 groups, 4 steps and 2 loops: (loop
     * 0, step 3, group 2) becomes (1, 0, 0). At the last group of the last step of the last loop
     * nothing changes.
     */
    private void advanceStepCounter() {
        PlanStep stepFromDay = planWrapper.getCurPlanStep();
        if (stepFromDay == null) {
            logger.error(" handleStepOver planStep is null:" + planWrapper.getCurStep());
            return;
        }


        int nextGroup = planWrapper.getCurGroup() + 1;
        int nextStep = planWrapper.getCurStep() + 1;
        int nextLoop = planWrapper.getCurLoop() + 1;
        // check group counter
        if (nextGroup < stepFromDay.getGroups()) {
            planWrapper.setCurGroup(nextGroup);
        } else {
            if (nextStep  < planWrapper.totalStep()) {
                planWrapper.setCurGroup(0);
                planWrapper.setCurStep(nextStep);
            } else {
                if (nextLoop < planWrapper.getTotalLoop()) {
                    planWrapper.setCurGroup(0);
                    planWrapper.setCurStep(0);
                    planWrapper.setCurLoop(nextLoop);
                }
            }
        }
        progressBar.setPlanWrapper(planWrapper);
    }

    /**
     * Adds the live count to the step's score, which builds up over groups and loops, stores the
     * group result with the base class's start and end times, and zeroes both rings. Duration
     * grows by time minus left time: a 60 s step with 15 s left adds 45. It then folds wall time
     * into the wrapper's total.
     */
    private void recordStepResult() {
        PlanStep stepFromDay = planWrapper.getCurPlanStep();
        if (stepFromDay == null) {
            logger.error(" handleStepOver planStep is null:" + planWrapper.getCurStep());
            return;
        }
        setAttention(false);
        trainDataView.setAttentionCount(false);
        trainDataViewScreen.setAttentionCount(false);

        int score = count;
        stepFromDay.setScore(stepFromDay.getScore() + score);
        planWrapper.setCurGroupResult(score, this.startTime, this.endTime);

        roundProgressView.setProgress(0);
        roundProgressViewScreen.setProgress(0);

        stepFromDay.setDuration(stepFromDay.getTime() - roundProgressView.getLeftTime() + stepFromDay.getDuration());
        updateTrainingDuration();
    }

    /**
     * Records the step, then with a next action advances the cursor and speaks a rating whose end
     * starts REST; on the last action it goes to OVER with no rating.
     */
    private void handleStepOver() {
        errTipView.setCheckErrState(false);
        errTipViewScreen.setCheckErrState(false);

        PlanStep stepFromDay = planWrapper.getCurPlanStep();
        if (stepFromDay == null) {
            logger.error(" handleStepOver planStep is null:" + planWrapper.getCurStep());
            return;
        }

        recordStepResult();


        if (planWrapper.hasNextAction()) {
            advanceStepCounter();
            CompletionListener callback = new CompletionListener() {
                @Override
                public void onCompletion() {
                    setTrainState(TRAIN_STATE.REST);
                }
            };
            // progress
            int score = count;
            // Integer percentage of the action target; 12 of 15 gives 80, which plays the "good
            // effort" prompt, and 11 of 15 gives 73, which plays "try harder". A step without an
            // action target counts as complete.
            int precent = stepFromDay.getActions() > 0 ? score * 100 / stepFromDay.getActions() : 100;
            if (precent < 80) {
                voicePlayer.playTryHarder(callback);
            } else if (precent < 90) {
                voicePlayer.playGoodEffort(callback);
            } else {
                voicePlayer.playAwesome(callback);
            }
        } else {
            // Done before OVER, so the wrapper passed to the result screen holds a loop index past
            // the last loop.
            planWrapper.setCurLoop(planWrapper.getTotalLoop() + 1);
            setTrainState(TRAIN_STATE.OVER);
        }
    }

    /**
     * A course without a video leaves the previous video playing. Otherwise the mask covers the
     * area until the player is prepared, and the video loops from the path FilePaths builds for
     * the course and plan owner.
     */
    private void playCourseVideo(Course course) {
        if (course == null) {
            logger.error("setVideo prament course is null");
            return;
        }

        if (course.getVideo_url() != null && !course.getVideo_url().isEmpty()) {
            previewVideoMask.setVisibility(View.VISIBLE);
            String filePath = FilePaths.getIndexedVideoPath(this, course, planWrapper.getPlan().getOwnerId());
            previewVideo.setDataSource(filePath);
            previewVideo.setLooping(true);
            previewVideo.setListener(new TextureVideoView.PlaybackListener() {
                @Override
                public void onPrepared() {
                    previewVideoMask.setVisibility(View.GONE);
                }

                @Override
                public void onCompletion() {

                }
            });
            previewVideo.play();
        }
    }

    /**
     * Back asks for confirmation through onExitRequested; it does not close the session at once.
     */
    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    /**
     * Refreshes the connection view only while it is visible, then reapplies the orientation
     * layout, which also reapplies muting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (gripView.getVisibility() == View.VISIBLE) {
            gripView.updateView();
        }
        updateLayoutForOrientation();
    }

    /**
     * Landscape shows the "Screen" set, hides the portrait toolbar and data area, whitens the
     * next-action text and schedules the landscape toolbar to hide; portrait does the reverse. Any
     * other orientation value changes nothing here.
     */
    private void updateLayoutForOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenSettingToolbar.setVisibility(View.VISIBLE);
            titleParentScreen.setVisibility(View.VISIBLE);
            showDataViewScreen.setVisibility(View.VISIBLE);
            errTipViewScreenParent.setVisibility(View.VISIBLE);
            if (DeviceType.RESISTANT_BAND.equals(TrainingHelper.getDeviceType(planWrapper.getCurCourse()))) {
                levelLayout.setVisibility(View.VISIBLE);
            }
            exitBtn.setVisibility(View.GONE);


            toolbarLayout.setVisibility(View.GONE);
            showDataView.setVisibility(View.GONE);
            nextActionName.setTextColor(Color.WHITE);
            hideToolbarDelayed();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenSettingToolbar.setVisibility(View.GONE);
            titleParentScreen.setVisibility(View.GONE);
            showDataViewScreen.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
            errTipViewScreenParent.setVisibility(View.GONE);
            exitBtn.setVisibility(View.VISIBLE);

            toolbarLayout.setVisibility(View.VISIBLE);
            showDataView.setVisibility(View.VISIBLE);
            nextActionName.setTextColor(getResources().getColor(R.color.body_text_color));
        }

        updateMuteState();
    }

    /**
     * Posts are never cancelled, so each call schedules its own hide 5000 ms later.
     */
    private void hideToolbarDelayed() {
        MainThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScreenSettingToolbar.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Both sets run the same timers and counters, so only the set for the current orientation may
     * play sounds; other orientation values leave muting unchanged.
     */
    private void updateMuteState() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setAllMuted(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAllMuted(true);
        }
    }

    /**
     * The flag applies to the landscape set and the portrait set gets the inverse, e.g. true mutes
     * landscape and unmutes portrait.
     */
    private void setAllMuted(boolean muted) {
        trainDataViewScreen.setMute(muted);
        countDownViewScreen.setMute(muted);
        errTipViewScreen.setMute(muted);
        roundProgressViewScreen.setMute(muted);
        installDeviceViewScreen.setMute(muted);

        installDeviceView.setMute(!muted);
        roundProgressView.setMute(!muted);
        trainDataView.setMute(!muted);
        countDownView.setMute(!muted);
        errTipView.setMute(!muted);
    }

    /**
     * Reapplies layout and muting after rotation; training state and timers are left as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    /**
     * In landscape a touch shows the toolbar; a hide is scheduled only when it was hidden, so
     * repeated touches while it is visible add no extra posts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (fullScreenSettingToolbar.getVisibility() != View.VISIBLE) {
                        hideToolbarDelayed();
                    }
                    fullScreenSettingToolbar.setVisibility(View.VISIBLE);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Skipped while a Bluetooth enable request is pending. Otherwise it halts timers and checks
     * the pause button, whose listener pauses and shows the overlay, so the user must tap the
     * overlay to continue after returning.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!btEnableRequested) {
            stopTrainingViews();
            if(trainState == null || trainState != TRAIN_STATE.OVER) {
                pauseBtn.setChecked(true);
            }

            if (soundPlayer != null) {
                soundPlayer.pause();
            }
        }
    }

    /**
     * Releases players and counters, removes listeners from the install, countdown and connection
     * views, and disconnects the shared BLE manager before the base class cleans up.
     */
    @Override
    protected void onDestroy() {
        roundProgressView.clear();
        roundProgressViewScreen.clear();
        EventBus.getDefault().unregister(this);
        if (sportPlayer != null) {
            sportPlayer.release();
            sportPlayer = null;
        }

        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        if (counter != null) {
            counter.release();
            counter = null;
        }
        if (trainDataView != null) {
            trainDataView.release();
            trainDataView = null;
        }

        if (trainDataViewScreen !=null){
            trainDataViewScreen.release();
            trainDataViewScreen = null;
        }

        if (installDeviceView!=null){
            installDeviceView.removeListeners();
        }
        if (installDeviceViewScreen!=null){
            installDeviceViewScreen.removeListeners();
        }

        if (countDownView != null) {
            countDownView.removeListeners();
        }

        if (countDownViewScreen != null) {
            countDownViewScreen.removeListeners();
        }

        if (gripView != null) {
            gripView.setAttentionDisconnectEvent(false);
            gripView.removeListeners();
        }

        MoveITBLEManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_do_training, menu);
        return true;
    }

    /**
     * Only the music item has an action, a toast; every item is reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.music_img:
                Toast.makeText(getApplicationContext(), "music setting'", Toast.LENGTH_SHORT).show();
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Before the first connection it just finishes. Otherwise it pauses and asks. Confirm adds the
     * live count to the step score and group result, updates total duration, clears paused and
     * goes to OVER; unlike recordStepResult it leaves step duration and rings as they are. Cancel
     * resumes only when neither the connection view nor the pause overlay is showing, since those
     * resume on their own.
     */
    private void onExitRequested() {
        if (trainState == null) {
            finish();
            return;
        }

        pauseTraining();

        new MaterialDialogManager.Builder(this)
                .setFailureText(getString(R.string.training_exit))
                .setPositiveText(getString(R.string.ok))
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        int score = count;
                        PlanStep stepFromDay = planWrapper.getCurPlanStep();
                        stepFromDay.setScore(stepFromDay.getScore() + score);

                        planWrapper.setCurGroupResult(score, startTime, endTime);
                        updateTrainingDuration();
                        paused = false;
                        setTrainState(TRAIN_STATE.OVER);
                    }
                })
                .setNegativeText(getString(R.string.cancel))
                .setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        if (gripView.getVisibility() != View.VISIBLE && pauseView.getVisibility() != View.VISIBLE) {
                            resumeOrCountdown();
                        }
                    }
                })
                .build()
                .showResult();

    }

    /**
     * Adds wall time since trainStartTime minus pauses to the wrapper's total, e.g. start 100 000,
     * now 160 000 and 15 000 paused adds 45 000 ms. Both counters are then cleared, so a second
     * call before the next start adds nothing; with no wrapper or step it returns before clearing.
     */
    private void updateTrainingDuration() {
        if (planWrapper == null) {
            logger.error("setTrainingDurationTime planDay is null");
            return;
        }
        PlanStep curStep = planWrapper.getCurPlanStep();

        if (curStep == null) {
            logger.error("setTrainingDurationTime PlanStep is null for step:" + planWrapper.getCurStep());
            return;
        }

        long duration = planWrapper.getDurationTime();
        if (trainStartTime > 0) {
            duration += System.currentTimeMillis() - totalPauseTime - trainStartTime;
            planWrapper.setDurationTime(duration);
        }
        totalPauseTime = 0;
        trainStartTime = 0;
    }

    /**
     * Puts the cursor at loop, step and group 0 and looks up each step's course by id, storing it
     * at the step's index; a course not found leaves that index unset. In assessment mode scores
     * are seeded by device type, and other types keep theirs. The same step list is then set for
     * every loop before group results are prepared.
     */
    public void initPlanWrapper() {
        planWrapper = new PlanStepWrapper(plan);
        planWrapper.setCurStep(0);
        planWrapper.setCurGroup(0);
        planWrapper.setCurLoop(0);
        planWrapper.setPlanDayItem(planDayItem);
        CourseDao dao = new CourseDao(this);
        for (int i = 0; i < planStepList.size(); i++) {
            PlanStep planStep = planStepList.get(i);
            Course course = dao.getCourse(planStep.getCourse_id());
            if (course != null) {
                planWrapper.setCourse(i, course);
                if (isAssessment) {
                    DeviceType deviceType = TrainingHelper.getDeviceType(course);
                    switch (deviceType) {
                        case PUSH_UP:
                            planStep.setScore(assessmentPushupCount);
                            break;
                        case RESISTANT_BAND:
                            planStep.setScore(assessmentBandCount);
                            break;
                        case JUMP_ROPE:
                            planStep.setScore(assessmentJumpCount);
                            break;
                        case AB_WHEEL:
                            planStep.setScore(assessmentAbWheelCount);
                            break;
                    }
                }
            }
        }
        int loops = planWrapper.getTotalLoop();
        for (int i = 0; i < loops; i++) {
            planWrapper.setPlanStepList(i, planStepList);
        }

        planWrapper.initGroupResult();
    }


    /**
     * Maps the cached band level to an icon and a "lv N" label with the current course name (empty
     * when there is no course); any level outside one to five is shown as level 1.
     */
    private void updateLevelIcon(){
        BandLevelEnum bandLevel = BandLevelEnum.getLevel(UserInfoCache.getInstance().getBandLevel());
        Course curCourse = planWrapper.getCurCourse();
        String courseName = curCourse == null ? "" : curCourse.getName();
        switch (bandLevel) {
            case LEVEL_1:
                levelAction.setImageResource(R.drawable.lv1_icon);
                deviceNameTxtView.setText("lv 1 " + courseName);
                break;
            case LEVEL_2:
                levelAction.setImageResource(R.drawable.lv2_icon);
                deviceNameTxtView.setText("lv 2 " + courseName);
                break;
            case LEVEL_3:
                levelAction.setImageResource(R.drawable.lv3_icon);
                deviceNameTxtView.setText("lv 3 " + courseName);
                break;
            case LEVEL_4:
                levelAction.setImageResource(R.drawable.lv4_icon);
                deviceNameTxtView.setText("lv 4 " + courseName);
                break;
            case LEVEL_5:
                levelAction.setImageResource(R.drawable.lv5_icon);
                deviceNameTxtView.setText("lv 5 " + courseName);
                break;
            default:
                levelAction.setImageResource(R.drawable.lv1_icon);
                deviceNameTxtView.setText("lv 1 " + courseName);
                break;
        }
    }

    /**
     * The stored level maps to a list index and back: level 15 gives index 2, and choosing index 2
     * stores 2 * 5 + 5 = 15. alwaysCallSingleChoiceCallback makes each tap apply at once: limits,
     * icon and BLE refresh are updated, and returning true accepts the choice.
     */
    private void showBandLevelDialog() {
        int curLevel = UserInfoCache.getInstance().getBandLevel();
        // band levels are stored as 5, 10, 15, ...
        int checkedIndex = (curLevel - 5) / 5;
        new MaterialDialog.Builder(this)
                .title(R.string.title_dialog_select_band_level)
                .titleGravity(GravityEnum.CENTER)
                .theme(Theme.DARK)
                .items(R.array.band_level)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(checkedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        UserInfoCache.getInstance().setBandLevel(which * 5 + 5);
                        AppHelper.applyBandLevelLimits();
                        updateLevelIcon();
                        BleHelper.refresh();
                        return true;
                    }
                })
                .show();
    }
}
