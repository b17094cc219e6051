/*
 * Runs one assessment session on a grip device, from connection to the result screen. onCreate
 * reads the plan, its steps and the day item from the Intent, and initData turns them into a
 * PlanStepWrapper. That wrapper is a cursor over loop, step and group, and it also collects the
 * results. Once gripView reports the device connected, changeState drives TRAIN_STATE through
 * REST, INSTALL, TRAINING and STEP_OVER for each group, until OVER opens
 * AssessmentResultV2Activity. Every portrait view has a landscape "Screen" twin that is updated in
 * parallel, and setMuteAll keeps exactly one of each pair audible. pauseSession and resumeSession
 * freeze and restart the views, and they track paused time so that updateTrainingDuration can
 * leave it out.
 */
package com.obmevia.virgo.ui.activity.assessment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.afollestad.materialdialogs.MaterialDialog;
import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.PushupPositionEnum;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.training.PlanStepWrapper;
import com.obmevia.virgo.ui.activity.BaseGripCounterActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.view.training.AssessmentLoopRestView;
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
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.AudioSettingDialog;
import app.ui.adapter.BackgroundMusicPlayer;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.CompletionListener;
import app.ui.adapter.CountDisplay;
import app.ui.adapter.FilePaths;
import app.ui.adapter.MainThreadUtils;
import app.ui.adapter.MaterialDialogManager;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.VoicePlayerFactory;

/**
 * The counters handed out by getFirstCounter and getSecondCounter are the portrait and landscape
 * CounterAndMotionView pair. onMenuItemClick comes from the Toolbar listener this class
 * implements.
 */
public class StartAssessmentActivity extends BaseGripCounterActivity implements Toolbar.OnMenuItemClickListener {
    private Logger logger = Logger.getLogger(StartAssessmentActivity.class);

    /**
     * Set to this activity in onCreate and not read anywhere in the code shown.
     */
    private Context context;
    /**
     * components
     */
    private View toolbarLayout;
    private TextView trainTitle;
    private ImageView infoButton;
    private ImageView musicButton;
    private View videoAreaParent;
    private TextureVideoView previewVideo;
    private View previewVideoMask;
    private View exitButton;
    private CheckBox pauseButton;
    private ImageView nextButton;
    private View trainDataParent;
    private TextView nextActionName;
    private TextView curStep;
    private CountDownView countTimeView;
    private View showDataView;
    private TrainingProgressView roundProgressView;
    private CounterAndMotionView trainDataView;
    /**
     * Shows whether the grips are installed for the current course. Its gripIsOk(course) result
     * decides throughout whether a step can count or must first show the install layout.
     */
    private TrainingChangeDeviceView installDeviceView;
    private TrainingPauseView pauseView;
    private TrainingProgressBar progressBar;
    /**
     * A single error tip that both the portrait and the landscape listeners write to, so a message
     * from either orientation lands in the same view.
     */
    private DeviceErrorView actionErrTip;
    /**
     * Overlay shown between loops. Its listener either starts the next loop in INSTALL or jumps
     * straight to the result screen.
     */
    private AssessmentLoopRestView loopRestView;
    private MovementErrTipView errTipView;

    //screen layout
    private View fullScreenSettingToolbar;
    /**
     * Landscape counterparts of the views above. Each one is driven together with its portrait
     * twin, and updateOrientationLayout decides which group is visible.
     */
    private LinearLayout titleParentScreen;
    private RelativeLayout showDataViewScreen;
    private ImageView exitButtonScreen;
    private ImageView infoButtonScreen;
    private ImageView musicButtonScreen;
    private ImageView portraitButtonScreen;
    private TextView curStepScreen;
    private TextView trainTitleScreen;
    private TrainingProgressView roundProgressViewScreen;
    private TrainingChangeDeviceView installDeviceViewScreen;
    private CountDownView countTimeViewScreen;
    private CounterAndMotionView trainDataViewScreen;
    private MovementErrTipView errTipViewScreen;
    private FrameLayout errTipViewScreenParent;


    /**
     * Loaded in onCreate and played on gripView as it slides in or out when the connection state
     * changes.
     */
    private Animation slideLeftOutAnim;
    private Animation slideLeftInAnim;
    private Animation slideRightInAnim;
    private Animation slideTopInAnim;
    private Animation slideTopOutAnim;

    /**
     * data
     */
    private Plan plan;
    /**
     * Step definitions from the Intent extra "plan_step_key". initData installs this same list for
     * every loop and uses its indexes to look up each course.
     */
    private List<PlanStep> planSteps;
    /**
     * Cursor over the current loop, step and group, plus the per-group results. Built in initData;
     * most methods below read the current course or step from it and return early or log when it
     * is null.
     */
    private PlanStepWrapper planStepWrapper;
    private PlanDayItem planDayItem;
    /**
     * Created on the first click of either music button and then shared by both. setControllers is
     * called before every show so the dialog gets the current players.
     */
    private AudioSettingDialog settingsDialog;
    /**
     * Created in onWindowFocusChanged, so it is null during onCreate. The pause paths check for
     * null before using it.
     */
    private BackgroundMusicPlayer audioController;
    private BasePromptPlayer tipVoicePlayer;
    private BasePromptPlayer voicePlayer;

    /**
     * Null until the first changeState after the device connects. Null means "not started":
     * onServicesDiscovered uses it to choose between first start and resume, and showExitDialog
     * finishes without a dialog.
     */
    private TRAIN_STATE trainState = null;
    /**
     * Set by pauseSession and cleared by resumeSession and by the exit confirmation.
     * onServicesDiscovered reads it to resume rather than start fresh when the first connection
     * arrives while paused.
     */
    private Boolean paused = false;
    /**
     * Non-zero only while a pause that began in TRAINING is open. resumeSession adds the gap to
     * totalPausedMillis and clears it, so pauses in other states never reduce the measured
     * training time.
     */
    private long pauseStartMillis = 0;
    /**
     * Wall-clock time when the current step entered TRAINING. updateTrainingDuration reads it and
     * resets it to 0, and a value of 0 makes that method add nothing.
     */
    private long stepStartMillis = 0;
    /**
     * Sum of the training pauses inside the current step. For example, a step that starts at
     * 10000, pauses for 2000 and ends at 20000 adds 20000 − 2000 − 10000 = 8000 to the wrapper's
     * duration.
     */
    private long totalPausedMillis = 0;

    /**
     * Created in onCreate through NetworkProgressDialog.create(this).
     */
    private NetworkProgressDialog gripManager;

    /**
     * Makes the next button two-stage on the last action: the first press only shows a toast, and
     * the second records the result and moves to OVER.
     */
    private boolean lastActionToastShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_assessment;
    }

    @Override
    public int getGripViewId() {
        return R.id.connect_bt_view;
    }

    /**
     * The portrait counter is the first CountDisplay and the landscape one the second, matching
     * the pairs that setMuteAll keeps in opposite mute states.
     */
    @Override
    public CountDisplay getFirstCounter() {
        return trainDataView;
    }

    @Override
    public CountDisplay getSecondCounter() {
        return trainDataViewScreen;
    }

    /**
     * Order matters here. The Intent extras must be read before initData, which builds the wrapper
     * from them. Views must be found before bindListeners dereferences them. connectOnStart runs
     * last because it needs both the wrapper and the grip listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Unregistered at the start of onDestroy.
        EventBus.getDefault().register(this);
        context = StartAssessmentActivity.this;

        Intent intent = getIntent();
        plan = intent.getParcelableExtra("plan");
        planSteps = intent.getParcelableArrayListExtra("plan_step_key");
        planDayItem = intent.getParcelableExtra("plan_day_item_key");

        // initViews must run before initData and bindListeners, because both of those touch the
        // view fields it assigns.
        initViews();
        initData();

        gripManager = NetworkProgressDialog.create(this);

        slideLeftOutAnim = AnimationUtils.loadAnimation(this,R.anim.left_out);
        slideLeftInAnim = AnimationUtils.loadAnimation(this,R.anim.left_in);
        slideTopInAnim = AnimationUtils.loadAnimation(this, R.anim.top_push_in);
        slideTopOutAnim = AnimationUtils.loadAnimation(this,R.anim.top_push_out);
        slideRightInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);


        // The ring starts without text. enterInstall and startRestCountdown switch the text on
        // once a time is set.
        roundProgressView.setShowText(false);
        // Attention stays off until startTrainingTimers turns it on for a counted phase.
        // recordStepResult turns it off again.
        super.setAttention(false);

        // Connecting comes after the listeners are bound, so the first onServicesDiscovered
        // already finds the state machine wired up.
        bindListeners();

        // connect to the grip device
        connectOnStart();

    }

    /**
     * Looks up every view from the layout by id. The fields after the blank line form the
     * landscape set, and they exist in both orientations because updateOrientationLayout only
     * toggles their visibility.
     */
    private void initViews() {
        toolbarLayout = findViewById(R.id.toolbar_ll);
        trainTitle = (TextView) findViewById(R.id.train_title);
        infoButton = (ImageView) findViewById(R.id.info_btn);
        musicButton = (ImageView) findViewById(R.id.music_btn);
        videoAreaParent = findViewById(R.id.video_area_parent);
        previewVideo = (TextureVideoView) findViewById(R.id.preview_video);
        previewVideoMask = (View) findViewById(R.id.preview_video_mask);
        exitButton = findViewById(R.id.exit_btn);
        pauseButton = (CheckBox) findViewById(R.id.pause_btn);
        nextButton = (ImageView) findViewById(R.id.next_btn);
        trainDataParent = findViewById(R.id.train_data_parent);
        nextActionName = (TextView) findViewById(R.id.next_action_name);
        curStep = (TextView) findViewById(R.id.cur_step);
        countTimeView = (CountDownView) findViewById(R.id.count_time_view);
        showDataView = (View) findViewById(R.id.show_data_view);
        roundProgressView = (TrainingProgressView) findViewById(R.id.round_progress_view);
        trainDataView = (CounterAndMotionView) findViewById(R.id.train_data_view);
        installDeviceView = (TrainingChangeDeviceView) findViewById(R.id.install_device_view);
        pauseView = (TrainingPauseView) findViewById(R.id.pause_view);
        progressBar = (TrainingProgressBar) findViewById(R.id.progress_bar);
        actionErrTip = (DeviceErrorView) findViewById(R.id.action_err_tip);
        loopRestView = (AssessmentLoopRestView) findViewById(R.id.loop_rest_view);
        errTipView = (MovementErrTipView) findViewById(R.id.err_tip_view);

        fullScreenSettingToolbar = (View) findViewById(R.id.full_screen_setting_toolbar);
        titleParentScreen = (LinearLayout) findViewById(R.id.title_parent_screen);// used
        showDataViewScreen = (RelativeLayout) findViewById(R.id.show_data_view_screen);
        errTipViewScreenParent = (FrameLayout) findViewById(R.id.err_tip_view_screen_parent);
        exitButtonScreen = (ImageView) findViewById(R.id.exit_btn_screen);// used
        infoButtonScreen = (ImageView) findViewById(R.id.info_btn_screen);// used
        musicButtonScreen = (ImageView) findViewById(R.id.music_btn_screen);// used
        portraitButtonScreen = (ImageView) findViewById(R.id.portrait_btn_screen);
        // The portrait-switch button in the landscape toolbar is hidden from the start and never
        // shown again in this class.
        portraitButtonScreen.setVisibility(View.GONE);
        curStepScreen = (TextView) findViewById(R.id.cur_step_screen);
        trainTitleScreen = (TextView) findViewById(R.id.train_title_screen); // used
        countTimeViewScreen = (CountDownView) findViewById(R.id.count_time_view_screen);// used
        trainDataViewScreen = (CounterAndMotionView) findViewById(R.id.train_data_view_screen);// used
        errTipViewScreen = (MovementErrTipView) findViewById(R.id.err_tip_view_screen);
        roundProgressViewScreen = (TrainingProgressView) findViewById(R.id.round_progress_view_screen);// used
        installDeviceViewScreen = (TrainingChangeDeviceView) findViewById(R.id.install_device_view_screen);// used
    }

    /**
     * The three audio players are created on the first focus gain, and only while all three are
     * still null, so later focus changes reuse them. onDestroy releases them and sets them back to
     * null.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if ((tipVoicePlayer == null) && (audioController == null) && (voicePlayer == null)) {
            audioController = new BackgroundMusicPlayer(StartAssessmentActivity.this);
            tipVoicePlayer = VoicePlayerFactory.create(StartAssessmentActivity.this);
            voicePlayer = VoicePlayerFactory.create(StartAssessmentActivity.this);
        }
    }

    /**
     * Handles both a disconnect and a failed connect. It only acts when a session has started and
     * is not OVER: it pauses everything, slides the grip view back in and retries the connection
     * if the wrapper has a current course.
     */
    private void restartAfterConnect() {
        if (trainState != null && (trainState == null || trainState != TRAIN_STATE.OVER)) {
            pauseSession();
            gripView.startAnimation(slideTopInAnim);
            showGripView();

            if (planStepWrapper.getCurCourse() != null) {
                gripView.connect();
            }
        }
    }

    /**
     * Wires two mirrored listener sets, one for the portrait views and one for the landscape
     * views. Each set calls the same changeState and tryResume methods, so both orientations drive
     * one shared state machine.
     */
    private void bindListeners() {
        gripView.setConnectedListener(new GripBtConnectView.ConnectionListener() {
            @Override
            public void onDisconnected() {
                restartAfterConnect();
            }

            @Override
            public void onServicesDiscovered() {
                // Once the session is OVER, a late connection event must not restart anything.
                if (trainState != null && trainState == TRAIN_STATE.OVER) {
                    return;
                }

                // onPause skips its pausing while btEnableRequested is set; it is cleared once the
                // device is connected.
                btEnableRequested = false;
                // First connection of the session. If nothing is paused it moves to REST, and
                // enterRest at position 0/0/0 immediately jumps to INSTALL. If the user paused
                // while connecting, it goes through tryResume instead.
                if (trainState == null) {
                    if (paused == false) {
                        gripView.startAnimation(slideLeftOutAnim);

                        changeState(TRAIN_STATE.REST);
                        audioController.reload();
                    } else {
                        tryResume();
                    }
                } else {
                    // Reconnect in the middle of a session. The grip view is hidden, but the
                    // session resumes only when the user's pause overlay is not open, so a manual
                    // pause survives the reconnect.
                    gripView.startAnimation(slideTopOutAnim);
                    hideGripView();
                    if (pauseView.getVisibility() != View.VISIBLE) {
                        tryResume();
                    }
                }
            }

            @Override
            public void onConnectFailed() {
                restartAfterConnect();
            }

            // Leaving the grip view starts the session in REST, and restarts the background music
            // if it is not already playing.
            @Override
            public void onExitClicked() {
                if (!audioController.isPlaying()) {
                    audioController.reload();
                }
                changeState(TRAIN_STATE.REST);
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

            // When the install timer runs out with the grip still not OK, the step still moves to
            // TRAINING, and showTrainLayout then shows the grip layout instead of the counter.
            // With the grip OK, a countdown runs first.
            @Override
            public void onTimeUp() {
                actionErrTip.setVisibility(View.GONE);
                Course course = planStepWrapper.getCurCourse();
                if (!installDeviceView.gripIsOk(course)) {
                    changeState(TRAIN_STATE.TRAINING);
                } else {
                    startCountdown(new ActionCallback() {
                        @Override
                        public void onAction() {
                            changeState(TRAIN_STATE.TRAINING);
                        }
                    });
                }
            }

            // When the grips become ready before or during INSTALL, the ring is filled
            // anticlockwise to 1. In TRAINING the counter layout simply comes back. In INSTALL or
            // before the start a countdown to TRAINING begins, and a countdown already animating
            // is continued (reset false) rather than restarted.
            @Override
            public void onGripsReady() {
                actionErrTip.setVisibility(View.GONE);
                if (trainState == null || trainState == TRAIN_STATE.INSTALL) {
                    roundProgressView.setAntiClockWise(true);
                    roundProgressView.setProgress(1);
                }
                if (trainState != null && trainState == TRAIN_STATE.TRAINING) {
                    showTrainLayout();
                } else if (trainState == null || trainState == TRAIN_STATE.INSTALL) {
                    final ActionCallback action = new ActionCallback() {
                        @Override
                        public void onAction() {
                            changeState(TRAIN_STATE.TRAINING);
                        }
                    };

                    boolean reset = true;
                    if (countTimeView.isAnimating()) {
                        reset = false;
                    }
                    startCountdownWithReset(reset, action);
                }
            }

            @Override
            public void onGripNotHeld() {
                actionErrTip.setVisibility(View.VISIBLE);
                actionErrTip.setText(getString(R.string.hold_grip));
            }

            // Handled only in INSTALL or TRAINING. It swaps to the install layout and fills the
            // grip_insert_to format string with the current course name. It returns after logging
            // if the course is null.
            @Override
            public void onGripMissing() {
                actionErrTip.setVisibility(View.GONE);
                // error may appear when trainning
                if (trainState != null && (trainState == TRAIN_STATE.INSTALL || trainState == TRAIN_STATE.TRAINING)) {
                    showInstallLayout();
                    Course course = planStepWrapper.getCurCourse();
                    if (course == null) {
                        logger.error("onGripIsError, course is null");
                        return;
                    }
                    // show action name.
                    actionErrTip.setVisibility(View.VISIBLE);
                    String errorTip = String.format(getString(R.string.grip_insert_to), TrainingHelper.getCourseName(StartAssessmentActivity.this, course));
                    actionErrTip.setText(errorTip);
                }
            }

            // OK positions, and any event in REST, STEP_OVER or OVER, are ignored. Otherwise the
            // install layout and a matching tip are shown. Voice prompts play only when the tip
            // player is idle, so a run of position events does not stack prompts.
            @Override
            public void onPushupPositionChanged(PushupPositionEnum position) {
                if (position == PushupPositionEnum.OK) {
                    return;
                }

                if (trainState != null && (trainState == TRAIN_STATE.REST || trainState == TRAIN_STATE.STEP_OVER || trainState == TRAIN_STATE.OVER)) {
                    return;
                }

                actionErrTip.setVisibility(View.VISIBLE);
                showInstallLayout();
                switch (position) {
                    case UNKNOWN:
                        actionErrTip.setText(getString(R.string.put_device_in_position));
                        break;
                    case UNTOUCH:
                        actionErrTip.setText(getString(R.string.hold_grip));
                        break;
                    case TOO_NARROW:
                        actionErrTip.setText(getString(R.string.put_device_further));
                        if (!tipVoicePlayer.isBusy()) {
                            tipVoicePlayer.playPushupFurther(null);
                        }
                        break;
                    case TOO_WIDE:
                        actionErrTip.setText(getString(R.string.put_device_closer));
                        if (!tipVoicePlayer.isBusy()) {
                            tipVoicePlayer.playPushupCloser(null);
                        }
                        break;
                    default:
                        break;

                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // The portrait ring timing out ends the counted phase in TRAINING. In REST it plays the
        // "let's continue" prompt and only enters INSTALL once that prompt completes. In any other
        // state it does nothing.
        roundProgressView.setOnTimeOverListener(new ActionCallback() {

            @Override
            public void onAction() {
                if (trainState == TRAIN_STATE.TRAINING) {
                    changeState(TRAIN_STATE.STEP_OVER);
                } else if (trainState == TRAIN_STATE.REST) {
                    voicePlayer.playLetsContinue(new CompletionListener() {
                        @Override
                        public void onCompletion() {
                            // 进入install状态
                            changeState(TRAIN_STATE.INSTALL);
                        }
                    });
                }
            }
        });
        // The pause checkbox drives pausing both ways. Checking it dims the status bar, shows the
        // overlay and calls pauseSession. Unchecking it calls tryResume, which may first reconnect
        // or run a countdown.
        pauseButton.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setStatusBarColor(getResources().getColor(R.color.black_60_percent_tran));

                    pauseView.setVisibility(View.VISIBLE);
                    pauseSession();
                } else {
                    tryResume();
                }
            }
        });
        // Tapping the overlay resumes only indirectly: unchecking pauseButton fires the checkbox
        // listener above, which calls tryResume.
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseView.setVisibility(View.GONE);
                pauseButton.setChecked(false);
            }
        });
        // Reaching the target count also ends the group, so a group ends on the count or on the
        // ring timeout, whichever comes first.
        trainDataView.setOnCountListener(new CounterAndMotionView.OnCountListener() {
            @Override
            public void onCountReached() {
                changeState(TRAIN_STATE.STEP_OVER);
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsDialog == null) {
                    settingsDialog = new AudioSettingDialog(StartAssessmentActivity.this);
                    settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                settingsDialog.setControllers(trainDataView.getPlayer(), tipVoicePlayer, voicePlayer,audioController);
                settingsDialog.show();
            }
        });
        // Skips to the next group. The order matters: views stop first, then the current
        // position's result is recorded before advanceStep moves the cursor, and only then are
        // counting and video reset for the new position. Unlike the normal path, there is no REST
        // before the next INSTALL.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planStepWrapper == null) {
                    return;
                }
                if (planStepWrapper.hasNextAction()) {
                    actionErrTip.setVisibility(View.GONE);
                    pauseTrainingViews();
                    recordStepResult();
                    boolean loopRest = advanceStep();
                    resetCounting();
                    setupVideoBase();
                    // advanceStep returned true because a new loop began. Instead of entering
                    // INSTALL, the loop-rest overlay waits for the user to choose the next loop or
                    // the result screen.
                    if (loopRest) {

                        loopRestView.setVisibility(View.VISIBLE);
                        loopRestView.setTime(30000);
                        loopRestView.setLoop(planStepWrapper.getCurLoop(), planStepWrapper.getTotalLoop());
                        loopRestView.setAssessmentLoopRestViewListener(new AssessmentLoopRestView.LoopRestListener() {
                            @Override
                            public void onNextLoop() {
                                loopRestView.setVisibility(View.GONE);
                                loopRestView.cancel();
                                changeState(TRAIN_STATE.INSTALL);
                            }

                            @Override
                            public void onSeeResult() {
                                AssessmentResultV2Activity.start(StartAssessmentActivity.this, planStepWrapper);
                                finish();
                            }
                        });
                    } else {
                        changeState(TRAIN_STATE.INSTALL);
                    }
                } else {
                    // On the last action the first press only warns. The second records the result
                    // and ends the session through OVER.
                    if (!lastActionToastShown) {
                        Toast.makeText(getApplicationContext(),
                                R.string.cur_is_last_action, Toast.LENGTH_SHORT).show();
                        lastActionToastShown = true;
                    } else {
                        recordStepResult();
                        changeState(TRAIN_STATE.OVER);
                    }
                }
            }
        });

        // 动作错误提示， 背景声音处理
        errTipView.setOnTipViewVisibleListener(new MovementErrTipView.VisibleListener() {
            @Override
            public void onHide() {
                if ( audioController != null) {
                    audioController.setVolume(AppPreferences.getInstance().getMusicVolume());
                }
            }

            @Override
            public void onShow() {
                audioController.setPlayerVolume(0.05f);
            }
        });

        // Same logic as the portrait install listener. gripIsOk and isAnimating are asked of the
        // landscape views, while messages still go to the shared actionErrTip.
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
                Course course = planStepWrapper.getCurCourse();
                if (!installDeviceViewScreen.gripIsOk(course)) {
                    changeState(TRAIN_STATE.TRAINING);
                } else {
                    startCountdown(new ActionCallback() {
                        @Override
                        public void onAction() {
                            changeState(TRAIN_STATE.TRAINING);
                        }
                    });
                }
            }

            @Override
            public void onGripsReady() {
                actionErrTip.setVisibility(View.GONE);
                if (trainState == null || trainState == TRAIN_STATE.INSTALL) {
                    roundProgressViewScreen.setAntiClockWise(true);
                    roundProgressViewScreen.setProgress(1);
                }
                if (trainState != null && trainState == TRAIN_STATE.TRAINING) {
                    showTrainLayout();
                } else if (trainState == null || trainState == TRAIN_STATE.INSTALL) {
                    final ActionCallback action = new ActionCallback() {
                        @Override
                        public void onAction() {
                            changeState(TRAIN_STATE.TRAINING);
                        }
                    };

                    boolean reset = true;
                    if (countTimeViewScreen.isAnimating()) {
                        reset = false;
                    }
                    startCountdownWithReset(reset, action);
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
                // error may appear when trainning
                if (trainState != null && (trainState == TRAIN_STATE.INSTALL || trainState == TRAIN_STATE.TRAINING)) {
                    showInstallLayout();
                    Course course = planStepWrapper.getCurCourse();
                    if (course == null) {
                        logger.error("onGripIsError, course is null");
                        return;
                    }
                    // show action name.
                    actionErrTip.setVisibility(View.VISIBLE);
                    String errorTip = String.format(getString(R.string.grip_insert_to), TrainingHelper.getCourseName(StartAssessmentActivity.this, course));
                    actionErrTip.setText(errorTip);
                }
            }

            @Override
            public void onPushupPositionChanged(PushupPositionEnum position) {
                if (position == PushupPositionEnum.OK) {
                    return;
                }

                if (trainState != null && (trainState == TRAIN_STATE.REST || trainState == TRAIN_STATE.STEP_OVER || trainState == TRAIN_STATE.OVER)) {
                    return;
                }

                actionErrTip.setVisibility(View.VISIBLE);
                showInstallLayout();
                switch (position) {
                    case UNKNOWN:
                        actionErrTip.setText(getString(R.string.put_device_in_position));
                        break;
                    case UNTOUCH:
                        actionErrTip.setText(getString(R.string.hold_grip));
                        break;
                    case TOO_NARROW:
                        actionErrTip.setText(getString(R.string.put_device_further));
                        if (!tipVoicePlayer.isBusy()) {
                            tipVoicePlayer.playPushupFurther(null);
                        }
                        break;
                    case TOO_WIDE:
                        actionErrTip.setText(getString(R.string.put_device_closer));
                        if (!tipVoicePlayer.isBusy()) {
                            tipVoicePlayer.playPushupCloser(null);
                        }
                        break;
                    default:
                        break;

                }
            }
        });

        exitButtonScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // Mirrors the portrait ring's timeout handling, so whichever ring is visible can end
        // TRAINING or REST.
        roundProgressViewScreen.setOnTimeOverListener(new ActionCallback() {

            @Override
            public void onAction() {
                if (trainState == TRAIN_STATE.TRAINING) {
                    changeState(TRAIN_STATE.STEP_OVER);
                } else if (trainState == TRAIN_STATE.REST) {
                    voicePlayer.playLetsContinue(new CompletionListener() {
                        @Override
                        public void onCompletion() {
                            // 进入install状态
                            changeState(TRAIN_STATE.INSTALL);
                        }
                    });
                }
            }
        });
        // Landscape counter reaching its target ends the group, as the portrait counter does.
        trainDataViewScreen.setOnCountListener(new CounterAndMotionView.OnCountListener() {
            @Override
            public void onCountReached() {
                changeState(TRAIN_STATE.STEP_OVER);
            }
        });
        // Same lazy dialog as the portrait music button, but it passes the landscape counter's
        // player as the first controller.
        musicButtonScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsDialog == null) {
                    settingsDialog = new AudioSettingDialog(StartAssessmentActivity.this);
                    settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                settingsDialog.setControllers(trainDataViewScreen.getPlayer(), tipVoicePlayer, voicePlayer,audioController);
                settingsDialog.show();
            }
        });
    }

    /**
     * States of one session. A normal group passes REST, INSTALL, TRAINING and STEP_OVER, and
     * handleStepOver either starts the next REST or loop rest or ends in OVER. The very first REST
     * goes straight on to INSTALL.
     */
    enum TRAIN_STATE {
        REST,
        INSTALL,
        TRAINING,
        STEP_OVER,
        OVER
    }

    /**
     * updateMuteState runs first so that any voice played when entering the state comes from the
     * views of the current orientation. trainState is assigned before the entry method because
     * refreshTitle and refreshNextAction read the new value.
     */
    private void changeState(TRAIN_STATE state) {
        updateMuteState();

        trainState = state;

        switch (state) {
            case INSTALL:
                enterInstall();
                break;
            case REST:
                enterRest();
                break;
            case TRAINING:
                showTrainLayout();
                startTrainingTimers();
                break;
            case STEP_OVER:
                pauseTrainingViews();
                handleStepOver();
                break;
            case OVER:
                pauseTrainingViews();
                // The result page opens only after the completion prompt has finished playing.
                tipVoicePlayer.playTrainingComplete(new CompletionListener() {
                    @Override
                    public void onCompletion() {
                        openResultPage();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Freezes a counted phase. Error checks are turned off, the rings and install views are
     * paused, the countdowns are stopped rather than paused, and the video and both voice players
     * are paused. Background music keeps playing.
     */
    private void pauseTrainingViews() {
        errTipView.setCheckErrState(false);
        roundProgressView.pause();
        countTimeView.stop();
        installDeviceView.pause();

        errTipViewScreen.setCheckErrState(false);
        roundProgressViewScreen.pause();
        countTimeViewScreen.stop();
        installDeviceViewScreen.pause();
        previewVideo.pause();

        if (tipVoicePlayer != null) {
            tipVoicePlayer.pause();
        }

        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }

    /**
     * Does nothing once the session is OVER. Unlike pauseTrainingViews, the countdowns are only
     * paused here, so tryResume can continue them. Status updates and disconnect attention are
     * switched off until tryResume turns them back on.
     */
    private void pauseSession() {
        if (trainState == null || trainState != TRAIN_STATE.OVER) {
            paused = true;
            previewVideo.pause();
            countTimeView.pause();
            countTimeViewScreen.pause();

            if (tipVoicePlayer != null) {
                tipVoicePlayer.pause();
            }
            if (voicePlayer != null) {
                voicePlayer.pause();
            }
            if (audioController != null) {
                audioController.pause();
            }
            installDeviceView.pause();
            installDeviceViewScreen.pause();

            gripView.setAttentionDisconnectEvent(false);
            installDeviceView.setUpdateStatus(false);
            installDeviceViewScreen.setUpdateStatus(false);

            // Cleared first and set again only in TRAINING, so resumeSession counts only training
            // pauses into totalPausedMillis.
            pauseStartMillis = 0;

            if (trainState == null) return;
            switch (trainState) {
                case REST:
                    roundProgressView.pause();
                    roundProgressViewScreen.pause();
                    break;
                case INSTALL:
                    installDeviceView.pause();
                    installDeviceViewScreen.pause();
                    break;
                case TRAINING:
                    roundProgressView.pause();
                    roundProgressViewScreen.pause();

                    pauseStartMillis = System.currentTimeMillis();
                    break;
            }
        }
    }

    /**
     * Reverses pauseSession. It reloads the music, restarts the video and adds the paused gap to
     * totalPausedMillis. For example, pausing at 50000 and resuming at 53000 adds 3000. It then
     * restarts what the current state needs; STEP_OVER and OVER need nothing more.
     */
    private void resumeSession() {
        paused = false;
        audioController.reload();
        previewVideo.play();


        if (pauseStartMillis > 0) {
            totalPausedMillis += (System.currentTimeMillis() - pauseStartMillis);
            pauseStartMillis = 0;
        }

        if (trainState == null) return;
        Course course = planStepWrapper.getCurCourse();
        switch (trainState) {
            case REST:
                roundProgressView.play();
                roundProgressViewScreen.play();
                break;
            // In INSTALL a grip that became OK during the pause skips straight to TRAINING.
            // Otherwise the install views are reloaded with the course and restarted.
            case INSTALL:
                installDeviceView.setUpdateStatus(true);
                installDeviceViewScreen.setUpdateStatus(true);
                if (installDeviceView.gripIsOk(course)) {
                    actionErrTip.setVisibility(View.GONE);
                    installDeviceView.initStatusImg(true);
                    installDeviceViewScreen.initStatusImg(true);
                    changeState(TRAIN_STATE.TRAINING);
                } else {
                    // maybe error or not installed.
                    showGripLayout();
                    installDeviceView.setData(course);
                    installDeviceView.play();
                    installDeviceViewScreen.setData(course);
                    installDeviceViewScreen.play();
                }
                break;
            // TRAINING resumes the rings whether or not the grip is OK. showTrainLayout decides
            // between the counter and the grip layout.
            case TRAINING:
                installDeviceView.setUpdateStatus(true);
                installDeviceViewScreen.setUpdateStatus(true);
                showTrainLayout();
                if (!installDeviceView.gripIsOk(course)) {
                    installDeviceView.setData(course);
                    installDeviceViewScreen.setData(course);
                } else {
                    actionErrTip.setVisibility(View.GONE);
                }
                roundProgressView.play();
                roundProgressViewScreen.play();
                break;
        }
    }

    /**
     * Entry point for every resume. It does nothing in OVER. When the BLE link is not at
     * SERVICES_DISCOVERED it only reconnects, and onServicesDiscovered calls back here later. REST
     * resumes at once, and the other states resume through a countdown.
     */
    private void tryResume() {
        if (trainState == null || (trainState != null && trainState != TRAIN_STATE.OVER)) {
            gripView.setAttentionDisconnectEvent(true);
            installDeviceView.setUpdateStatus(true);
            installDeviceViewScreen.setUpdateStatus(true);

            if (MoveITBLEManager.getInstance().getStatus() != MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED) {
                gripView.updateStatus(MoveITBLEManager.getInstance().getStatus());
                gripView.connect();
            } else {
                if (trainState == TRAIN_STATE.REST) {
                    resumeSession();
                } else {
                    // A countdown still visible with time left (getLeftTime ≥ 0) is continued
                    // instead of reset. Its time-over action becomes resumeSession, so the
                    // remaining seconds finish before the state restarts.
                    if (countTimeView.getVisibility() == View.VISIBLE && countTimeView.getLeftTime() >= 0) {
                        countTimeView.setOnTimeOverListener(new ActionCallback() {
                            @Override
                            public void onAction() {
                                resumeSession();
                            }
                        });
                        countTimeView.play();
                    } else if (countTimeViewScreen.getVisibility() == View.VISIBLE && countTimeViewScreen.getLeftTime() >= 0) {
                        countTimeViewScreen.setOnTimeOverListener(new ActionCallback() {
                            @Override
                            public void onAction() {
                                resumeSession();
                            }
                        });
                        countTimeViewScreen.play();
                    } else {
                        // In INSTALL with the grip not OK there is nothing to count down for, so
                        // it resumes at once. Otherwise a fresh countdown runs, restoreLayout puts
                        // back the layout for the state, and the session resumes.
                        if (trainState == TRAIN_STATE.INSTALL) {
                            Course course = planStepWrapper.getCurCourse();

                            if (!installDeviceView.gripIsOk(course)) {
                                resumeSession();
                            } else {
                                startCountdown(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        restoreLayout();
                                        resumeSession();
                                    }
                                });
                            }
                        } else {
                            startCountdown(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    restoreLayout();
                                    resumeSession();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the video and title for the current position (trainState is already REST, so the
     * title reads take_a_break). It also disables error checks and install-status updates while
     * resting.
     */
    private void enterRest() {
        setupVideoBase();
        actionErrTip.setVisibility(View.GONE);

        errTipView.setCheckErrState(false);
        installDeviceView.setUpdateStatus(false);

        errTipViewScreen.setCheckErrState(false);
        installDeviceViewScreen.setUpdateStatus(false);

        //don't rest at the begining.
        if (planStepWrapper.getCurLoop() == 0 && planStepWrapper.getCurStep() == 0 && planStepWrapper.getCurGroup() == 0) {
            changeState(TRAIN_STATE.INSTALL);
            trainTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoPreview();
                }
            });
            infoButton.setOnClickListener(new View.OnClickListener() {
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
            infoButtonScreen.setOnClickListener(new View.OnClickListener() {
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
     * Opens VideoPreViewActivity with every course in the wrapper, the plan name, the current step
     * index as the start position and the plan's owner id.
     */
    private void openVideoPreview() {
        Intent detailIntent = new Intent(StartAssessmentActivity.this, VideoPreViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("courselist", new ArrayList<Course>(planStepWrapper.getAllCourses()));
        bundle.putString("coursetitle", planStepWrapper.getPlan().getName());
        bundle.putInt("courseinitposition", planStepWrapper.getCurStep());
        bundle.putInt("owner_id",planStepWrapper.getPlan().getOwnerId());
        detailIntent.putExtras(bundle);
        startActivity(detailIntent);
    }

    /**
     * Rest length is the step's outer_rest, or inner_rest once curGroup is 1 or more. The cursor
     * has already advanced, so the first group of a new step gets outer_rest and its later groups
     * get inner_rest. The ring runs clockwise here, while install and training run it
     * anticlockwise.
     */
    private void startRestCountdown() {
        PlanStep planStep = planStepWrapper.getCurPlanStep();
        int restTime = planStep.getOuter_rest();
        if (planStepWrapper.getCurGroup() >= 1) {
            restTime = planStep.getInner_rest();
        }
        roundProgressView.setTime(restTime);
        roundProgressView.setShowText(true);
        roundProgressView.setAntiClockWise(false);

        roundProgressViewScreen.setTime(restTime);
        roundProgressViewScreen.setShowText(true);
        roundProgressViewScreen.setAntiClockWise(false);

        // The rest layout, the device status for the upcoming course and the ring start only after
        // the "take rest" prompt ends. The ring's timeout then leads to INSTALL.
        voicePlayer.playTakeRest(new CompletionListener() {
            @Override
            public void onCompletion() {
                showRestLayout();
                setupDeviceStatus(true);
                resetCounting();
                roundProgressView.start();
                roundProgressViewScreen.start();
            }
        });
    }

    /**
     * Shows the grip view and starts a connection only if the wrapper has a current course. The
     * session itself starts from onServicesDiscovered.
     */
    private void connectOnStart() {
        if (planStepWrapper == null) {
            return;
        }
        showGripView();
        Course curCoures = planStepWrapper.getCurCourse();
        if (curCoures == null) {
            logger.error("connect BT failed, curCourse is null for step:" + planStepWrapper.getCurStep());
            return;
        }
        gripView.connect();
    }

    /**
     * Sets up one group for counting. Names and device status are refreshed with status updates
     * off, the ring and counters get this step's time and target, and only after the step voice
     * has played does checkGripAndStart decide between a countdown and waiting for the grips.
     * curCourse must not be null here because getCourse_type is called on it.
     */
    private void enterInstall() {
        refreshCourseName();
        refreshNextAction();
        setupDeviceStatus(false);

        final Course curCourse = planStepWrapper.getCurCourse();
        roundProgressView.setAntiClockWise(true);
        // set the progress to finish if griphardware is OK.
        roundProgressView.setProgress(installDeviceView.gripIsOk(curCourse) ? 1 : 0);


        roundProgressViewScreen.setAntiClockWise(true);
        roundProgressViewScreen.setProgress(installDeviceViewScreen.gripIsOk(curCourse) ? 1 : 0);

        PlanStep planStep = planStepWrapper.getCurPlanStep();

        setCourse(curCourse, curCourse.getCourse_type() == 0);

        // A step_type of 1 sets the counter target to 99999, which leaves the ring timeout to end
        // the group. Any other type uses getActions(), so a step with 15 actions stops at a count
        // of 15.
        int counter = planStep.getStep_type() == 1 ? 99999 : planStep.getActions();
        trainDataView.setCourse(curCourse, counter, curCourse.getCourse_type() == 0);

        roundProgressView.setTime(planStep.getTime());
        roundProgressView.setShowText(true);

        trainDataViewScreen.setCourse(curCourse, counter, curCourse.getCourse_type() == 0);

        roundProgressViewScreen.setTime(planStep.getTime());
        roundProgressViewScreen.setShowText(true);

        playStepVoice(new CompletionListener() {
            @Override
            public void onCompletion() {
                checkGripAndStart();
            }
        });
    }

    /**
     * Loads the current course into both install views and shows the install layout. toUpdate
     * decides whether they start reacting to device status now (rest) or later (install, after the
     * voice).
     */
    private void setupDeviceStatus(boolean toUpdate) {
        installDeviceView.setUpdateStatus(toUpdate);
        installDeviceViewScreen.setUpdateStatus(toUpdate);
        Course course = planStepWrapper.getCurCourse();
        installDeviceView.setData(course);
        installDeviceViewScreen.setData(course);
        showInstallLayout();
    }

    /**
     * Status updates are switched on here, after the step voice. A correct grip starts the
     * countdown to TRAINING. Otherwise the install views start, and their listener later calls
     * onGripsReady or onTimeUp.
     */
    private void checkGripAndStart() {
        installDeviceView.setUpdateStatus(true);
        installDeviceViewScreen.setUpdateStatus(true);
        Course course = planStepWrapper.getCurCourse();
        if (installDeviceView.gripIsOk(course)) {
            actionErrTip.setVisibility(View.GONE);
            startCountdown(new ActionCallback() {
                @Override
                public void onAction() {
                    changeState(TRAIN_STATE.TRAINING);
                }
            });
        } else {
            installDeviceView.setData(course);
            installDeviceView.start();

            installDeviceViewScreen.setData(course);
            installDeviceViewScreen.start();
        }
    }

    private void startCountdown(final ActionCallback action) {
        startCountdownWithReset(true, action);
    }

    /**
     * Both countdown views get the same action and start together. Resetting is skipped when a
     * countdown is already running. Counting is reset unless the state is TRAINING, so a resume
     * countdown in the middle of training keeps the count so far.
     */
    private void startCountdownWithReset(boolean toReset, final ActionCallback action) {
        if (toReset) {
            countTimeView.reset();
            countTimeViewScreen.reset();
        }
        countTimeView.setOnTimeOverListener(action);
        countTimeViewScreen.setOnTimeOverListener(action);
        showTimerLayout();
        countTimeView.start();
        countTimeViewScreen.start();

        if (trainState != TRAIN_STATE.TRAINING) {
            resetCounting();
        }
    }

    /**
     * Returns before touching any view when the wrapper or current step is null. Otherwise it
     * loads the video, next-action text, progress bar and error-tip course for the current
     * position, with error checks off until startTrainingTimers turns them on.
     */
    private void setupVideoBase() {
        if (planStepWrapper == null) {
            return;
        }
        refreshTitle();

        PlanStep planStep = planStepWrapper.getCurPlanStep();

        if (planStep == null) {
            logger.error("--cur planstep is null, curLoop:" + planStepWrapper.getCurLoop() + " curStep:" + planStepWrapper.getCurStep());
            return;
        }

        Course curCourse = planStepWrapper.getCurCourse();

        setupVideo(curCourse);
        refreshNextAction();
        progressBar.setPlanWrapper(planStepWrapper);

        errTipView.setCheckErrState(false);
        errTipView.setCourse(curCourse);

        errTipViewScreen.setCheckErrState(false);
        errTipViewScreen.setCourse(curCourse);
    }

    /**
     * In REST the title reads take_a_break and the step counter is hidden. Every other state shows
     * the course name and counter through refreshCourseName.
     */
    private void refreshTitle() {
        if (trainState != null && trainState == TRAIN_STATE.REST) {
            curStep.setVisibility(View.GONE);
            curStepScreen.setVisibility(View.GONE);
            trainTitle.setText(R.string.take_a_break);

            trainTitleScreen.setText(R.string.take_a_break);
            return;
        }
        refreshCourseName();
    }

    /**
     * Shows the position as "current / total" from the wrapper's train counts, for example "3 /
     * 12", in both orientations, next to the current course name.
     */
    private void refreshCourseName() {
        if (planStepWrapper == null) {
            logger.error("setActionName planDay is null");
            return;
        }

        Course course = planStepWrapper.getCurCourse();
        if (course == null) {
            logger.error("setActionName current course is null");
            return;
        }

        StringBuilder postfix = new StringBuilder();
        postfix.append(planStepWrapper.getCurTrainCount()).append(" / ").append(planStepWrapper.getTotalTrainCount());
        curStep.setVisibility(View.VISIBLE);
        curStep.setText(postfix.toString());

        curStepScreen.setVisibility(View.VISIBLE);
        curStepScreen.setText(postfix.toString());

        trainTitle.setText(course.getName());
        trainTitleScreen.setText(course.getName());
    }

    /**
     * In REST the cursor already points at the upcoming group, so the current course is shown.
     * INSTALL and TRAINING show the wrapper's next course. STEP_OVER and OVER, or a null next
     * course, fall through to the last_action text.
     */
    private void refreshNextAction() {
        if (planStepWrapper == null || trainState == null) {
            logger.error("setActionName planDay is null");
            return;
        }

        Course course = null;
        // 休息状态显示当前课程
        if (trainState == TRAIN_STATE.REST) {
            course = planStepWrapper.getCurCourse();
        } else {
            if (trainState == TRAIN_STATE.TRAINING ||
                    trainState == TRAIN_STATE.INSTALL) {
                course = planStepWrapper.getNextCourse();
            }
        }
        if (course == null) {
            logger.error("setActionName current course is null");
            nextActionName.setText(R.string.last_action);
            return;
        }

        // Builds the label as the localized "next" string plus ":" and the course name.
        String nextName = getResources().getString(R.string.next) + ":";
        nextName += course.getName();

        nextActionName.setText(nextName);
    }

    public void showGripView() {
        gripView.setVisibility(View.VISIBLE);
    }

    public void hideGripView() {
        gripView.setVisibility(View.GONE);
    }

    /**
     * Base layout shared by every helper below. It hides the grip view and shows the video,
     * toolbar, data panels and both rings. The caller then picks which of the install view,
     * countdown or counter is visible.
     */
    private void showTrainingViews() {
        gripView.setVisibility(View.GONE);
        videoAreaParent.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
        trainDataParent.setVisibility(View.VISIBLE);
        showDataView.setVisibility(View.VISIBLE);

        roundProgressView.setVisibility(View.VISIBLE);

        roundProgressViewScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Install, rest and grip layouts set the same visibilities: install views shown, countdowns
     * and counters hidden.
     */
    private void showInstallLayout() {
        showTrainingViews();
        installDeviceView.setVisibility(View.VISIBLE);
        installDeviceViewScreen.setVisibility(View.VISIBLE);

        countTimeView.setVisibility(View.GONE);
        countTimeViewScreen.setVisibility(View.GONE);

        trainDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }

    private void showRestLayout() {
        showTrainingViews();
        installDeviceView.setVisibility(View.VISIBLE);
        installDeviceViewScreen.setVisibility(View.VISIBLE);

        countTimeView.setVisibility(View.GONE);
        countTimeViewScreen.setVisibility(View.GONE);

        trainDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }

    /**
     * Countdown layout: only the countdown views are visible over the base layout.
     */
    private void showTimerLayout() {
        showTrainingViews();
        installDeviceView.setVisibility(View.GONE);
        installDeviceViewScreen.setVisibility(View.GONE);

        countTimeView.setVisibility(View.VISIBLE);
        countTimeViewScreen.setVisibility(View.VISIBLE);

        trainDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }

    /**
     * Used after a resume countdown. The countdown is set INVISIBLE so it still takes its space,
     * and the layout for the current state is restored. STEP_OVER, OVER and null keep just the
     * base layout.
     */
    private void restoreLayout() {
        showTrainingViews();
        countTimeView.setVisibility(View.INVISIBLE);
        countTimeViewScreen.setVisibility(View.INVISIBLE);

        if (trainState == null) return;
        switch (trainState) {
            case TRAINING:
                showTrainLayout();
                break;
            case INSTALL:
                showInstallLayout();
                break;
            case REST:
                showRestLayout();
                break;
        }
    }

    /**
     * Shows the counter only when the grip is OK for the current course. Otherwise it falls back
     * to the grip layout, so TRAINING can stay the state while the counter is hidden.
     */
    private void showTrainLayout() {
        Course course = planStepWrapper.getCurCourse();
        if (installDeviceView.gripIsOk(course)) {
            actionErrTip.setVisibility(View.GONE);
            showTrainingViews();
            installDeviceView.setVisibility(View.GONE);
            installDeviceViewScreen.setVisibility(View.GONE);

            countTimeView.setVisibility(View.GONE);
            countTimeViewScreen.setVisibility(View.GONE);

            trainDataView.setVisibility(View.VISIBLE);
            trainDataViewScreen.setVisibility(View.VISIBLE);
        } else {
            showGripLayout();
        }
    }

    private void showGripLayout() {
        showTrainingViews();
        installDeviceView.setVisibility(View.VISIBLE);
        installDeviceViewScreen.setVisibility(View.VISIBLE);

        countTimeView.setVisibility(View.GONE);
        countTimeViewScreen.setVisibility(View.GONE);

        trainDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }

    /**
     * Hands the wrapper to AssessmentResultV2Activity under "plan_step_wrap" and finishes, so back
     * navigation does not return to the session.
     */
    private void openResultPage() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, AssessmentResultV2Activity.class);

        bundle.putParcelable("plan_step_wrap", planStepWrapper);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    /**
     * Starts the counted phase. Error checking is enabled only for course_type 1, and the
     * landscape tip only while in landscape. The step start time is recorded, and the wrapper's
     * start time is set only when it is still ≤ 0, which keeps the time of the first counted
     * group.
     */
    private void startTrainingTimers() {
        super.setAttention(true);
        Course course = planStepWrapper.getCurCourse();

        errTipView.setCheckErrState(course == null ? false : course.getCourse_type() == 1);

        // 横屏模式警告也需要提示
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            errTipViewScreen.setCheckErrState(course == null ? false : course.getCourse_type() == 1);
        }
        stepStartMillis = System.currentTimeMillis();
        if (planStepWrapper.getStartTime() <= 0) {
            // the time when the first action of the first group start
            planStepWrapper.setStartTime(stepStartMillis);
        }

        roundProgressView.start();
        roundProgressViewScreen.start();
    }

    /**
     * Moves the cursor one group forward, carrying into step and then loop. For example, with
     * groups=3, totalStep=4 and totalLoop=2, position loop 0, step 3, group 2 becomes loop 1, step
     * 0, group 0 and returns true. When the loop is also exhausted nothing changes and it returns
     * false, so callers check hasNextAction first.
     */
    private boolean advanceStep() {
        // check if a new loop;
        boolean loopRest = false;

        PlanStep planStep = planStepWrapper.getCurPlanStep();
        if (planStep == null) {
            logger.error(" handleStepOver planStep is null:" + planStepWrapper.getCurStep());
        } else {
            // 移动到下一个动作tab 如果有下一个动作则直接移动到下一个动作，否则进入新一轮训练。
            int group = planStepWrapper.getCurGroup();
            int step = planStepWrapper.getCurStep();
            int loop = planStepWrapper.getCurLoop();

            // All three counters are incremented from the same snapshot, but only the first one
            // still in range is applied, with the lower levels reset to 0.
            ++group;
            ++step;
            ++loop;

            if (group < planStep.getGroups()) {
                planStepWrapper.setCurGroup(group);
            } else {
                if (step < planStepWrapper.totalStep()) {
                    planStepWrapper.setCurGroup(0);
                    planStepWrapper.setCurStep(step);
                } else {
                    if (loop < planStepWrapper.getTotalLoop()) {
                        planStepWrapper.setCurGroup(0);
                        planStepWrapper.setCurStep(0);
                        planStepWrapper.setCurLoop(loop);

                        loopRest = true;
                    }
                }
            }
            progressBar.setPlanWrapper(planStepWrapper);
        }
        return loopRest;
    }

    /**
     * Adds the current count to the step's score and stores it with startTime and endTime as the
     * result of the current group. The ring is cleared, and the elapsed ring time is added to the
     * step's duration; for example, time 60000 with 15000 left adds 45000. The wall-clock duration
     * is then updated. Because the cursor is used, this must run before advanceStep.
     */
    private void recordStepResult() {
        PlanStep planStep = planStepWrapper.getCurPlanStep();
        if (planStep == null) {
            logger.error(" handleStepOver planStep is null:" + planStepWrapper.getCurStep());
        } else {
            super.setAttention(false);
            // count, startTime and endTime are the counter fields this class reads but does not
            // declare; they are captured here for the group just finished.
            int counter = count;
            planStep.setScore(planStep.getScore() + counter);
            planStepWrapper.setCurGroupResult(counter, startTime, endTime);

            roundProgressView.setProgress(0);
            roundProgressViewScreen.setProgress(0);

            planStep.setDuration(planStep.getTime() - roundProgressView.getLeftTime() + planStep.getDuration());

            updateTrainingDuration();
        }
    }

    /**
     * Ends a group. The result is recorded, then the cursor advances into REST, or into loop rest
     * at a loop boundary, where the state stays STEP_OVER until the user chooses. When no action
     * is left the session ends in OVER.
     */
    private void handleStepOver() {
        errTipView.setCheckErrState(false);
        errTipViewScreen.setCheckErrState(false);

        PlanStep planStep = planStepWrapper.getCurPlanStep();
        if (planStep == null) {
            logger.error(" handleStepOver planStep is null:" + planStepWrapper.getCurStep());
            return;
        }
        recordStepResult();
        // 如果有下个动作，进入rest或轮间休息, 否则进入over
        if (planStepWrapper.hasNextAction()) {
            boolean loopRest = advanceStep();
            if (loopRest) {

                setupVideoBase();

                loopRestView.setVisibility(View.VISIBLE);
                loopRestView.setTime(30000);
                loopRestView.setLoop(planStepWrapper.getCurLoop(), planStepWrapper.getTotalLoop());
                loopRestView.setAssessmentLoopRestViewListener(new AssessmentLoopRestView.LoopRestListener() {
                    @Override
                    public void onNextLoop() {
                        loopRestView.setVisibility(View.GONE);
                        loopRestView.cancel();
                        changeState(TRAIN_STATE.INSTALL);
                    }

                    @Override
                    public void onSeeResult() {
                        AssessmentResultV2Activity.start(StartAssessmentActivity.this, planStepWrapper);
                        finish();
                    }
                });
            } else {
                changeState(TRAIN_STATE.REST);
            }
        } else {
            // Pushes curLoop past the total (totalLoop + 1) before OVER.
            planStepWrapper.setCurLoop(planStepWrapper.getTotalLoop() + 1);
            changeState(TRAIN_STATE.OVER);
        }
    }

    /**
     * Does nothing without a course or video URL. The mask covers the video until onPrepared
     * fires, and the looping file path is built from the course and the plan's owner id.
     */
    private void setupVideo(Course course) {
        if (course == null) {
            logger.error("setVideo prament course is null");
            return;
        }
        String url = course.getVideo_url();
        if (url == null || url.isEmpty()) {

            return;
        }
        previewVideoMask.setVisibility(View.VISIBLE);

        String filePath = FilePaths.getIndexedVideoPath(this, course,planStepWrapper.getPlan().getOwnerId());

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


    /**
     * Back goes through the same exit dialog as the exit buttons.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Refreshes the grip view only while it is shown, and reapplies the orientation layout, which
     * also resets the mute pairs.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (gripView.getVisibility() == View.VISIBLE) {
            gripView.updateView();
        }

        updateOrientationLayout();
    }

    /**
     * In landscape the status bar becomes translucent, the full-screen toolbar and "Screen" panels
     * show, the portrait panels hide, and the toolbar is hidden again after 5000 ms. Portrait
     * reverses this. Any other orientation value leaves the layout as it was, but mute state is
     * still refreshed.
     */
    private void updateOrientationLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // make the status bar full transparent
                setStatusBarColor(0);
            }
            fullScreenSettingToolbar.setVisibility(View.VISIBLE);

            titleParentScreen.setVisibility(View.VISIBLE);
            showDataViewScreen.setVisibility(View.VISIBLE);
            errTipViewScreenParent.setVisibility(View.VISIBLE);

            trainDataParent.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.GONE);
            showDataView.setVisibility(View.GONE);

            nextActionName.setTextColor(Color.WHITE);
            // 横屏5秒后隐藏view
            hideFullScreenToolbarLater();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // restore the origin status bar color
                initStatusBar();
            }
            fullScreenSettingToolbar.setVisibility(View.GONE);

            titleParentScreen.setVisibility(View.GONE);
            showDataViewScreen.setVisibility(View.GONE);
            errTipViewScreenParent.setVisibility(View.GONE);

            exitButton.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.VISIBLE);
            showDataView.setVisibility(View.VISIBLE);
            trainDataParent.setVisibility(View.VISIBLE);

            nextActionName.setTextColor(getResources().getColor(R.color.body_text_color));
        }

        updateMuteState();
    }

    /**
     * Landscape unmutes the landscape views and portrait mutes them. Any other orientation changes
     * nothing.
     */
    private void updateMuteState() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setMuteAll(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setMuteAll(true);
        }
    }

    /**
     * Landscape views get toMute and portrait views the opposite, so exactly one view of each pair
     * can sound. For example, portrait calls setMuteAll(true): the Screen views go silent and the
     * portrait views speak.
     */
    private void setMuteAll(boolean toMute) {
        trainDataViewScreen.setMute(toMute);
        countTimeViewScreen.setMute(toMute);
        errTipViewScreen.setMute(toMute);
        roundProgressViewScreen.setMute(toMute);
        installDeviceViewScreen.setMute(toMute);

        installDeviceView.setMute(!toMute);
        roundProgressView.setMute(!toMute);
        trainDataView.setMute(!toMute);
        countTimeView.setMute(!toMute);
        errTipView.setMute(!toMute);
    }

    /**
     * Posts a hide on the main handler after 5000 ms. Earlier posts are not cancelled, so each one
     * hides the toolbar when it runs.
     */
    private void hideFullScreenToolbarLater() {
        MainThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScreenSettingToolbar.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * In landscape a touch-down shows the toolbar. A hide is scheduled only if it was hidden, so
     * repeated taps while it is visible do not queue more hides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (fullScreenSettingToolbar.getVisibility() != View.VISIBLE) {
                        hideFullScreenToolbarLater();
                    }
                    fullScreenSettingToolbar.setVisibility(View.VISIBLE);
                }

                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Freezes the training views and checks the pause button unless the session is OVER. The
     * checkbox listener then shows the overlay and runs pauseSession. Background music is paused
     * separately.
     */
    @Override
    public void onPause() {
        super.onPause();
        // skip pausing while btEnableRequested is set
        if (!btEnableRequested) {
            pauseTrainingViews();
            if (trainState == null || trainState != TRAIN_STATE.OVER) {
                pauseButton.setChecked(true);
            }
            if (audioController != null) {
                audioController.pause();
            }
        }
    }

    /**
     * Only reapplies the orientation layout, so the state machine and views keep running across
     * the rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateOrientationLayout();
    }

    /**
     * Releases the players and counters, detaches listeners from the install, countdown and grip
     * views, and disconnects the BLE manager before the base class is destroyed. The fields are
     * nulled so later null checks skip them.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (tipVoicePlayer != null) {
            tipVoicePlayer.release();
            tipVoicePlayer = null;
        }
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        if (audioController != null) {
            audioController.release();
            audioController = null;
        }
        if (trainDataView != null) {
            trainDataView.release();
            trainDataView = null;
        }
        if (trainDataViewScreen != null) {
            trainDataViewScreen.release();
            trainDataViewScreen = null;
        }
         if (installDeviceView != null) {
            installDeviceView.removeListeners();
        }
        if (installDeviceViewScreen != null) {
            installDeviceViewScreen.removeListeners();
        }
        if (countTimeView != null) {
            countTimeView.removeListeners();
        }
        if (countTimeViewScreen != null) {
            countTimeViewScreen.removeListeners();
        }
        if (gripView != null) {
            gripView.setAttentionDisconnectEvent(false);
            gripView.removeListeners();
        }

        MoveITBLEManager.getInstance().disconnect();

        super.onDestroy();
    }

    /**
     * toolbar menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_do_training, menu);
        return true;
    }

    /**
     * Only the music_img item has a case, and it only shows a toast. Every click is reported as
     * handled by returning true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.music_img:
                Toast.makeText(getApplicationContext(),
                        "music setting'", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Before the session starts there is nothing to save, so the activity just finishes. Otherwise
     * the session pauses behind a confirmation dialog.
     */
    private void showExitDialog() {
        if (trainState == null) {
            finish();
        } else {
            pauseSession();

            MaterialDialogManager.Builder builder = new MaterialDialogManager.Builder(this);
            MaterialDialogManager manager = builder.setFailureText(getString(R.string.training_exit))
                    .setPositiveText(getString(R.string.ok)).setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            // Confirming credits the current count to the step's score and group
                            // result, adds the wall-clock duration, clears paused and ends through
                            // OVER, which plays the completion prompt and opens the result page.
                            int counter = count;
                            PlanStep planStep = planStepWrapper.getCurPlanStep();
                            planStep.setScore(planStep.getScore() + counter);

                            planStepWrapper.setCurGroupResult(counter, startTime, endTime);

                            updateTrainingDuration();

                            paused = false;
                            changeState(TRAIN_STATE.OVER);
                        }
                    }).setNegativeText(getString(R.string.cancel)).setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // resume the play if no pause
                            if (!(gripView.getVisibility() == View.VISIBLE || pauseView.getVisibility() == View.VISIBLE)) {
                                tryResume();
                            }
                        }
                    }).build();
            manager.showResult();
        }
    }

    /**
     * Adds the step's wall-clock training time minus pauses to the wrapper's duration. It adds
     * nothing when stepStartMillis is 0, and it resets both timers, so a second call with no new
     * start adds nothing.
     */
    private void updateTrainingDuration() {
        if (planStepWrapper == null) {
            logger.error("setTrainingDurationTime planDay is null");
            return;
        }
        PlanStep planStep = planStepWrapper.getCurPlanStep();
        if (planStep == null) {
            logger.error("setTrainingDurationTime PlanStep is null for step:" + planStepWrapper.getCurStep());
            return;
        }
        long durationTime = planStepWrapper.getDurationTime();
        if (stepStartMillis > 0) {
            long plused = System.currentTimeMillis() - totalPausedMillis - stepStartMillis;
            planStepWrapper.setDurationTime(durationTime + plused);
        }
        totalPausedMillis = 0;
        stepStartMillis = 0;
    }

    /**
     * Starts the cursor at 0/0/0. Each step's course is looked up by course_id and stored at the
     * same index, and indexes whose course is not found are left unset. The step list is installed
     * for every loop before initGroupResult, which must come after those lists are set.
     */
    public void initData() {
        planStepWrapper = new PlanStepWrapper(plan);
        planStepWrapper.setCurStep(0);
        planStepWrapper.setCurGroup(0);
        planStepWrapper.setCurLoop(0);
        planStepWrapper.setPlanDayItem(planDayItem);

        CourseDao courseDao = new CourseDao(this);

        for (int index = 0; index < planSteps.size(); index++) {
            Course course = courseDao.getCourse(planSteps.get(index).getCourse_id());
            if (course != null) {

                planStepWrapper.setCourse(index, course);
            }
        }
        // set the planlist for the step for all loops
        int totalLoop = planStepWrapper.getTotalLoop();
        for (int loop = 0; loop < totalLoop; loop++) {
            planStepWrapper.setPlanStepList(loop, planSteps);
        }

        planStepWrapper.initGroupResult();

    }

    /**
     * Announces the set as current of total, with the course's voice URL and the step time, and
     * calls action when done. The current course and step must not be null.
     */
    private void playStepVoice(final CompletionListener action) {
        int totalSets = planStepWrapper.getTotalSets();
        int currentSet = planStepWrapper.getCurSet();
        Course curCource = planStepWrapper.getCurCourse();
        PlanStep curStep = planStepWrapper.getCurPlanStep();

        voicePlayer.playSetSummary(currentSet, totalSets,
                curCource.getVoice_url(), curStep.getTime(), 0, action);
    }

}
