/*
 * Runs one PK challenge round on a Bluetooth grip device: it connects the grip, checks that the
 * device is fitted, counts reps against a timer, uploads the score and opens the result screen. A
 * PK_STATE field drives the flow. A null state waits for the first grip connection, INSTALL checks
 * the device, PKING plays a count prompt and a countdown before the round timer starts, UPLOADING
 * posts the count, and OVER follows a successful upload. Most widgets exist twice, a portrait set
 * and a landscape full-screen set, and updateOrientationLayout chooses which set is shown and
 * which one may play sound. Widget callbacks, the grip connection listener and the upload response
 * all move the flow through switchState, so most handlers check the current state first and ignore
 * events that come too early or too late.
 */
package com.obmevia.virgo.ui.activity.pk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.PushupPositionEnum;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.event.PKRecordUpdateEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.UploadPKScoreRequest;
import com.obmevia.virgo.net.pk.UploadPKScoreResponse;
import com.obmevia.virgo.ui.activity.BaseGripCounterActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.widget.CounterAndMotionView;
import com.obmevia.virgo.ui.widget.DeviceErrorView;
import com.obmevia.virgo.ui.widget.GripBtConnectView;
import com.obmevia.virgo.ui.widget.MovementErrTipView;
import com.obmevia.virgo.ui.widget.TextureVideoView;
import com.obmevia.virgo.ui.widget.TrainingChangeDeviceView;
import com.obmevia.virgo.ui.widget.countwidget.CountDownView;
import com.obmevia.virgo.ui.widget.countwidget.TrainingProgressView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgosdk.utils.LangHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.adapter.AppHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.AudioSettingDialog;
import app.ui.adapter.BackgroundMusicPlayer;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.CompletionListener;
import app.ui.adapter.CountDisplay;
import app.ui.adapter.FilePaths;
import app.ui.adapter.MainThreadUtils;
import app.ui.adapter.MaterialDialogManager;
import com.android.volley.Response;
import app.ui.adapter.VoicePlayerFactory;
import app.ui.adapter.ActionCallback;

/**
 * Uses several base-class members that are not declared here: gripView, count, setCourse,
 * resetCounting, setAttention, setStatusBarColor, initStatusBar, startTime and endTime.
 */
public class PKingActivity extends BaseGripCounterActivity implements
        Toolbar.OnMenuItemClickListener {
    private final int maxRetries = 2;
    private final float threshold = 0.2f;
    private String tag = PKingActivity.class.getSimpleName();
    private Context context;
    /**
     * The course comes from the "pk_course" intent extra and may be null. bindCourseInfo,
     * connectGripIfReady and onGripConnected each skip their work when it is missing.
     */
    private Course pkCourse;
    /**
     * Starts as the "pk_record" extra. proj_param sets the round time and proj_type picks the
     * stop-dialog text. On a successful upload the field is replaced by the server's record.
     */
    private PKRecord pkRecord;
    /**
     * Null until the window first gains focus. Callbacks that use it without a null check assume
     * the grip has connected by then, because connecting only starts after it is created.
     */
    private BasePromptPlayer voiceManager;
    /**
     * Wall-clock milliseconds. The start is taken when the countdown ends and counting begins, and
     * the end is taken on entering UPLOADING. buildSaveRecord turns the two into whole seconds.
     */
    private long pkStartMillis, pkEndMillis;
    /**
     * Null means the grip has not yet finished its first connection. Only switchState assigns this
     * field, and it never goes back to null.
     */
    private PK_STATE state = null;
    /** Set once the first ring announces time up, so the second ring does not repeat it. */
    private boolean timeUpHandled = false;
    private View toolbarLl;
    private TextView toolbarTitle;
    private ImageView infoBtn;
    private ImageView musicBtn;
    /**
     * Created on the first tap of either music button and then shared. Each tap rebinds it to the
     * counter player of the orientation that was tapped.
     */
    private AudioSettingDialog musicDialog;
    private TrainingChangeDeviceView installDeviceView;
    private View videoAreaParent;
    private TextureVideoView previewVideo;
    private View previewVideoMask;
    private View pkDataParent;
    private CountDownView countTimeView;
    private TrainingProgressView roundProgressView;
    private CounterAndMotionView pkDataView;
    private MovementErrTipView errTipView;
    private DeviceErrorView actionErrTip;
    private Animation leftOutAnim, topPushInAnim, topPushOutAnim;
    /**
     * Background music player, created together with voiceManager on first focus and released in
     * onDestroy.
     */
    private BackgroundMusicPlayer soundManager;
    private View stopBtn;
    private final int maxCount = 10;
    /**
     * Built in onCreate with a retry button. The back key can set it to null, and uploadPkScore
     * then rebuilds it before showing progress.
     */
    private MaterialDialogManager uploadDialog;

    /**
     * Views from here to the end of the field list form the landscape full-screen set. Each
     * mirrors a portrait view above, and trainDataViewScreen mirrors pkDataView.
     */
    private View fullScreenSettingToolbar;

    private TextView toolbarTitleScreen;

    private RelativeLayout showDataViewScreen;

    private ImageView exitBtnScreen;
    private ImageView infoBtnScreen;
    private ImageView musicBtnScreen;
    private ImageView portraitBtnScreen;

    private TrainingProgressView roundProgressViewScreen;
    private TrainingChangeDeviceView installDeviceViewScreen;
    private CountDownView countTimeViewScreen;

    private CounterAndMotionView trainDataViewScreen;
    private MovementErrTipView errTipViewScreen;

    private FrameLayout errTipViewScreenParent;

    /**
     * The base class gets both counters through these two getters: the portrait counter here and
     * the landscape one in getSecondCounter.
     */
    @Override
    public CountDisplay getFirstCounter() {
        return pkDataView ;
    }

    @Override
    public CountDisplay getSecondCounter() {
        return trainDataViewScreen;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pk_ongoing_layout;
    }

    @Override
    public int getGripViewId() {
        return R.id.connect_bt_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole activity, since a round can run for minutes
        // without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        Intent intent = getIntent();
        // Both extras are read before initViews and bindCourseInfo, which need them.
        // getParcelableExtra returns null when an extra is absent.
        pkCourse = intent.getParcelableExtra("pk_course");
        pkRecord = intent.getParcelableExtra("pk_record");
        initViews();
        // Retry resends the same score, and the negative button leaves for the PK main page.
        // uploadPkScore uses this dialog for both progress and failure states.
        uploadDialog = new MaterialDialogManager.Builder(this) //
                .setProgressText(getString(R.string.uploading)) //
                .setPositiveTextRes(R.string.retry) //
                .setFailureText(getString(R.string.commit_failure)) //
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                  DialogAction which) {
                        uploadPkScore();
                    }
                }) //
                .setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                  DialogAction which) {
                        openMainPage();
                    }
                }) //
                .build();

        // Listeners are attached before bindCourseInfo, so the widgets set up there already report
        // back to this activity.
        setListeners();
        bindCourseInfo();
    }

    private void initViews() {
        // From KitKat on, the status bar is translucent with a transparent color so the layout can
        // draw under it. updateOrientationLayout clears this again in portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarColor(Color.TRANSPARENT);
        }
        toolbarLl = findViewById(R.id.toolbar_ll);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        infoBtn = (ImageView) findViewById(R.id.info_btn);
        musicBtn = (ImageView) findViewById(R.id.music_btn);
        installDeviceView = (TrainingChangeDeviceView)
                findViewById(R.id.install_device_view);

        videoAreaParent = findViewById(R.id.video_area_parent);
        previewVideo = (TextureVideoView) findViewById(R.id.preview_video);
        previewVideoMask = findViewById(R.id.preview_video_mask);
        actionErrTip = (DeviceErrorView) findViewById(R.id.action_err_tip);
        pkDataParent = findViewById(R.id.pk_data_parent);
        countTimeView = (CountDownView) findViewById(R.id.count_time_view);
        roundProgressView = (TrainingProgressView) findViewById(
                R.id.round_progress_view);
        pkDataView = (CounterAndMotionView) findViewById(R.id.pk_data_view);
        errTipView = (MovementErrTipView) findViewById(R.id.err_tip_view);
        leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);
        topPushInAnim = AnimationUtils.loadAnimation(this, R.anim.top_push_in);
        topPushOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.top_push_out);
        stopBtn = findViewById(R.id.stop_btn);

        fullScreenSettingToolbar = findViewById(R.id.full_screen_setting_toolbar);
        toolbarTitleScreen = (TextView) findViewById(R.id.toolbar_title_screen);
        showDataViewScreen = (RelativeLayout) findViewById(R.id.show_data_view_screen);
        errTipViewScreenParent = (FrameLayout) findViewById(R.id.err_tip_view_screen_parent);

        exitBtnScreen = (ImageView) findViewById(R.id.exit_btn_screen);
        infoBtnScreen = (ImageView) findViewById(R.id.info_btn_screen);
        musicBtnScreen = (ImageView) findViewById(R.id.music_btn_screen);
        portraitBtnScreen = (ImageView) findViewById(R.id.portrait_btn_screen);
        // The button for switching back to portrait stays hidden for the whole round.
        portraitBtnScreen.setVisibility(View.GONE);

        countTimeViewScreen = (CountDownView) findViewById(R.id.count_time_view_screen);

        trainDataViewScreen = (CounterAndMotionView) findViewById(R.id.train_data_view_screen);
        errTipViewScreen = (MovementErrTipView) findViewById(R.id.err_tip_view_screen);
        roundProgressViewScreen = (TrainingProgressView) findViewById(R.id.round_progress_view_screen);

        installDeviceViewScreen = (TrainingChangeDeviceView) findViewById(R.id.install_device_view_screen);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so events are only received while the
        // activity is in the foreground.
        EventBus.getDefault().register(this);
        // Refreshes the connection view only while it is on screen, for example after returning
        // from the video preview during a connect attempt.
        if (gripView.getVisibility() == View.VISIBLE) {
            gripView.updateView();
        }

        // Runs on every resume as well as on configuration changes, so the visible set and the
        // mute split always match the current orientation.
        updateOrientationLayout();

    }

    /**
     * In landscape it shows the full-screen overlay and hides the portrait toolbar, data panel and
     * stop button. In portrait it does the reverse. Any other orientation value changes nothing
     * here, but updateMuteState still runs.
     */
    private void updateOrientationLayout(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                setStatusBarColor(Color.TRANSPARENT);
            }
            fullScreenSettingToolbar.setVisibility(View.VISIBLE);
            toolbarTitleScreen.setVisibility(View.VISIBLE);
            showDataViewScreen.setVisibility(View.VISIBLE);
            errTipViewScreenParent.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.GONE);

            toolbarLl.setVisibility(View.GONE);
            pkDataParent.setVisibility(View.GONE);

            // The overlay toolbar hides itself after a delay. A tap in landscape shows it again
            // (see onTouchEvent).
            hideToolbarDelayed();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait drops the translucent flag set in initViews and lets initStatusBar restore
            // the normal status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                initStatusBar();
            }
            fullScreenSettingToolbar.setVisibility(View.GONE);
            toolbarTitleScreen.setVisibility(View.GONE);
            showDataViewScreen.setVisibility(View.GONE);
            errTipViewScreenParent.setVisibility(View.GONE);
            stopBtn.setVisibility(View.VISIBLE);

            toolbarLl.setVisibility(View.VISIBLE);
            pkDataParent.setVisibility(View.VISIBLE);
        }
        // Layout and mute are updated together so the audible set is the one that is visible.
        updateMuteState();
    }

    /**
     * Landscape makes the full-screen set audible, and portrait makes the portrait set audible.
     * Any other orientation leaves the mute flags as they are.
     */
    private void updateMuteState(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            //全屏
            applyMute(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyMute(true);
        }
    }

    /**
     * The argument mutes the landscape set and its inverse is applied to the portrait set, so
     * exactly one set can play sound. For example, applyMute(true) in portrait mutes
     * trainDataViewScreen and unmutes pkDataView.
     */
    private void applyMute(boolean mute){
        trainDataViewScreen.setMute(mute);
        countTimeViewScreen.setMute(mute);
        errTipViewScreen.setMute(mute);
        roundProgressViewScreen.setMute(mute);
        installDeviceViewScreen.setMute(mute);
        installDeviceView.setMute((!mute));
        roundProgressView.setMute((!mute));
        pkDataView.setMute((!mute));
        countTimeView.setMute((!mute));
        errTipView.setMute((!mute));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateOrientationLayout();
    }

    /**
     * Posts a one-shot hide of the overlay toolbar 5000 ms later on the main thread. Earlier posts
     * are not cancelled, so each pending post hides the toolbar when it fires.
     */
    private void hideToolbarDelayed(){
        MainThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScreenSettingToolbar.setVisibility(View.GONE);
            }
        },5000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Only landscape reacts to touches. A hidden toolbar gets a new 5-second hide
                // timer before it is shown. A tap on a visible toolbar schedules nothing new, so a
                // tap at 0 s and another at 2 s still hide it at 5 s.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if(fullScreenSettingToolbar.getVisibility() != View.VISIBLE){
                        hideToolbarDelayed();

                    }
                    fullScreenSettingToolbar.setVisibility(View.VISIBLE);

                }

                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // The event still goes to the default handling, so touches are never consumed here.
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Both players are created only on the first focus gain; later focus changes skip this
        // block. The grip connection starts here, after the players exist, because later steps use
        // voiceManager.
        if (voiceManager == null && soundManager == null) {
            voiceManager = VoicePlayerFactory.create(this);
            soundManager = new BackgroundMusicPlayer(this);
            connectGripIfReady();
        }
    }

    /**
     * Despite its name, this runs when the grip disconnects or fails to connect. It shows the
     * connection view again and retries, except while uploading or after the round is over.
     */
    private void onGripConnected() {
        // && binds tighter than ||, so this reads: state is null, or state is neither UPLOADING
        // nor OVER.
        if (state == null || state != PK_STATE.UPLOADING &&
                state != PK_STATE.OVER) {
            gripView.startAnimation(topPushInAnim);
            showGripConnectView();
            if (pkCourse != null) {
                gripView.connect();
            }
        }
    }

    /**
     * Wires every widget callback. The portrait and landscape listeners mostly repeat the same
     * logic, and both drive the single state field.
     */
    private void setListeners() {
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
        musicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener does nothing. The dialog is kept so later taps reuse it.
                if (musicDialog == null) {
                    musicDialog = new AudioSettingDialog(PKingActivity.this);
                    musicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                // The portrait button hands the dialog pkDataView's player, and the landscape
                // button hands it trainDataViewScreen's. The third controller is always null here.
                musicDialog.setControllers(pkDataView.getPlayer(),
                        voiceManager, null,
                        soundManager);
                musicDialog.show();
            }
        });


        musicBtnScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicDialog == null) {
                    musicDialog = new AudioSettingDialog(PKingActivity.this);
                    musicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                musicDialog.setControllers(trainDataViewScreen.getPlayer(),
                        voiceManager, null,
                        soundManager);
                musicDialog.show();
            }
        });

        // The grip view reports connection progress here. Failure and disconnect both go to
        // onGripConnected for a retry.
        gripView.setConnectedListener(new GripBtConnectView.ConnectionListener() {
            @Override
            public void onDisconnected() {
                onGripConnected();
            }

            @Override
            public void onServicesDiscovered() {
                //业务重连服务重连差异化处理
                if (state == null || state == PK_STATE.OVER) {
                    if (state == null) {
                        gripView.startAnimation(leftOutAnim);
                        switchState(PK_STATE.INSTALL);
                    } else {
                        gripView.startAnimation(topPushOutAnim);
                        hideGripConnectView();
                    }
                }
            }

            @Override
            public void onConnectFailed() {
                onGripConnected();
            }

            @Override
            public void onExitClicked() {
                // Exiting from the connection view behaves like the stop button, so its result
                // depends on the current state.
                onStopClicked();
            }
        });

        // The portrait install view reports grip status. Its callbacks are repeated for the
        // landscape install view below.
        installDeviceView.setChangeListener(new TrainingChangeDeviceView.ChangeListener() {
            @Override
            public void onGripsReady() {
                actionErrTip.setVisibility(View.GONE);
                // While installing, the round ring is set to full and anticlockwise, ready to
                // count down once PKING sets its time.
                if (state == null || state == PK_STATE.INSTALL) {
                    roundProgressView.setAntiClockWise(true);
                    roundProgressView.setProgress(1);
                    roundProgressViewScreen.setAntiClockWise(true);
                    roundProgressViewScreen.setProgress(1);
                }

                // During the round, regained grips just swap the install view back to the counting
                // view. Before the round, they start it.
                if (state != null && state == PK_STATE.PKING) {
                    updateGripVisibility();
                } else if (state == null || state == PK_STATE.INSTALL) {
                    switchState(PK_STATE.PKING);

                }

            }

            @Override
            public void onGripMissing() {
                actionErrTip.setVisibility(View.GONE);
                // Grip loss matters only during INSTALL or PKING. Any running countdown is paused
                // and the install view replaces the counter, with a tip naming the course.
                if (state == null || (state != PK_STATE.INSTALL &&
                        state != PK_STATE.PKING)) {
                    return;
                } else {
                    if (countTimeView.getVisibility() == View.VISIBLE) {
                        countTimeView.pause();
                    }
                    if (countTimeViewScreen.getVisibility() == View.VISIBLE) {
                        countTimeViewScreen.pause();
                    }
                    showDeviceInstallView();
                    actionErrTip.setVisibility(View.VISIBLE);
                    // The format string gets the course name from TrainingHelper as its one
                    // argument.
                    String str = String.format(
                            getString(R.string.grip_insert_to),
                            TrainingHelper.getCourseName(PKingActivity.this,
                                    pkCourse));
                    actionErrTip.setText(str);

                }
            }

            @Override
            public boolean onLeft20Remaining() {
                return false;
            }

            // Called when the install view's own timer ends. It only acts before the round starts,
            // that is, in the null or INSTALL state.
            @Override
            public void onTimeUp() {
                actionErrTip.setVisibility(View.GONE);
                if (state != null && state != PK_STATE.INSTALL) {
                    return;
                }

                // If the grip is still not fitted, the course intro audio plays first and the
                // round starts when it ends. The state is checked again on completion because
                // another callback may have started the round in the meantime.
                if (!installDeviceView.gripIsOk(pkCourse)) {
                    voiceManager.playIntro(TrainingHelper.getCourseAudioFile(pkCourse),
                            new CompletionListener() {
                                @Override
                                public void onCompletion() {
                                    if (state == null || state == PK_STATE.INSTALL) {
                                        switchState(PK_STATE.PKING);
                                    }
                                }
                            });

                } else {
                    switchState(PK_STATE.PKING);
                }
            }

            @Override
            public boolean onHalfway() {
                return false;
            }

            @Override
            public void onPushupPositionChanged(PushupPositionEnum ppe) {
                // Position hints are ignored once the round is uploading or over. Otherwise the
                // install view is shown with a tip that matches the reported position.
                if (state == PK_STATE.UPLOADING || state == PK_STATE.OVER) {
                    return;
                }
                actionErrTip.setVisibility(View.VISIBLE);
                showDeviceInstallView();
                switch (ppe) {
                    case UNKNOWN:
                        actionErrTip.setText(getString(R.string.put_device_in_position));
                        break;
                    case TOO_NARROW:
                        actionErrTip.setText(getString(R.string.put_device_further));
                        // Spoken hints play only when the voice player is idle, so repeated
                        // position reports do not stack audio. UNKNOWN and UNTOUCH show text only.
                        if (!voiceManager.isBusy()) {
                            voiceManager.playPushupFurther(null);
                        }
                        break;
                    case TOO_WIDE:
                        actionErrTip.setText(getString(R.string.put_device_closer));
                        if (!voiceManager.isBusy()) {
                            voiceManager.playPushupCloser(null);
                        }
                        break;
                    case UNTOUCH:
                        actionErrTip.setText(getString(R.string.hold_grip));
                        break;
                }

            }

            @Override
            public void onGripNotHeld() {
                // Shows the tip without changing state or views.
                actionErrTip.setVisibility(View.VISIBLE);
                actionErrTip.setText(getString(R.string.hold_grip));
            }
        });

        // Same logic as the portrait listener, and it writes to the same actionErrTip. When both
        // install views report, the first report moves the state and the second only passes the
        // state check.
        installDeviceViewScreen.setChangeListener(new TrainingChangeDeviceView.ChangeListener() {
            @Override
            public void onGripsReady() {
                actionErrTip.setVisibility(View.GONE);
                if (state == null || state == PK_STATE.INSTALL) {
                    roundProgressView.setAntiClockWise(true);
                    roundProgressView.setProgress(1);
                    roundProgressViewScreen.setAntiClockWise(true);
                    roundProgressViewScreen.setProgress(1);
                }

                if (state != null && state == PK_STATE.PKING) {
                    updateGripVisibility();
                } else if (state == null || state == PK_STATE.INSTALL) {
                    switchState(PK_STATE.PKING);

                }
            }

            @Override
            public void onGripMissing() {
                actionErrTip.setVisibility(View.GONE);
                if (state == null || (state != PK_STATE.INSTALL &&
                        state != PK_STATE.PKING)) {
                    return;
                } else {
                    if (countTimeView.getVisibility() == View.VISIBLE) {
                        countTimeView.pause();
                    }
                    if (countTimeViewScreen.getVisibility() == View.VISIBLE) {
                        countTimeViewScreen.pause();
                    }
                    showDeviceInstallView();
                    actionErrTip.setVisibility(View.VISIBLE);
                    String str = String.format(
                            getString(R.string.grip_insert_to),
                            TrainingHelper.getCourseName(PKingActivity.this,
                                    pkCourse));
                    actionErrTip.setText(str);

                }
            }

            @Override
            public boolean onLeft20Remaining() {
                return false;
            }

            @Override
            public void onTimeUp() {
                actionErrTip.setVisibility(View.GONE);
                if (state != null && state != PK_STATE.INSTALL) {
                    return;
                }

                // Checks only the landscape install view's grip status. The portrait listener
                // checks its own view.
                if (!installDeviceViewScreen.gripIsOk(pkCourse)) {
                    voiceManager.playIntro(TrainingHelper.getCourseAudioFile(pkCourse),
                            new CompletionListener() {
                                @Override
                                public void onCompletion() {
                                    if (state == null || state == PK_STATE.INSTALL) {
                                        switchState(PK_STATE.PKING);
                                    }
                                }
                            });

                } else {
                    switchState(PK_STATE.PKING);
                }
            }

            @Override
            public boolean onHalfway() {
                return false;
            }

            @Override
            public void onPushupPositionChanged(PushupPositionEnum ppe) {
                if (state == PK_STATE.UPLOADING || state == PK_STATE.OVER) {
                    return;
                }
                actionErrTip.setVisibility(View.VISIBLE);
                showDeviceInstallView();
                switch (ppe) {
                    case UNKNOWN:
                        actionErrTip.setText(getString(R.string.put_device_in_position));
                        break;
                    case TOO_NARROW:
                        actionErrTip.setText(getString(R.string.put_device_further));
                        if (!voiceManager.isBusy()) {
                            voiceManager.playPushupFurther(null);
                        }
                        break;
                    case TOO_WIDE:
                        actionErrTip.setText(getString(R.string.put_device_closer));
                        if (!voiceManager.isBusy()) {
                            voiceManager.playPushupCloser(null);
                        }
                        break;
                    case UNTOUCH:
                        actionErrTip.setText(getString(R.string.hold_grip));
                        break;
                }

            }

            @Override
            public void onGripNotHeld() {
                actionErrTip.setVisibility(View.VISIBLE);
                actionErrTip.setText(getString(R.string.hold_grip));
            }
        });

        // Fires when the round timer runs out. Both round rings are started together, so both may
        // fire. timeUpHandled lets only the first one play the time-up sound and move on.
        roundProgressView.setOnTimeOverListener(new ActionCallback() {
            @Override
            public void onAction() {
                if (state == PK_STATE.PKING && voiceManager != null && !timeUpHandled) {
                    timeUpHandled = true;
                    voiceManager.playFromDirectory("timeUp.m4a",
                            new CompletionListener() {
                                @Override
                                public void onCompletion() {
                                    if (state == PK_STATE.PKING) {
                                        // The state is checked again when the sound ends, because
                                        // a stop-dialog confirmation may already have moved the
                                        // round to UPLOADING.
                                        switchState(PK_STATE.UPLOADING);
                                    }
                                }
                            });
                }

            }
        });

        roundProgressViewScreen.setOnTimeOverListener(new ActionCallback() {
            @Override
            public void onAction() {
                if (state == PK_STATE.PKING && voiceManager != null && !timeUpHandled) {
                    timeUpHandled = true;
                    voiceManager.playFromDirectory("timeUp.m4a",
                            new CompletionListener() {
                                @Override
                                public void onCompletion() {
                                    if (state == PK_STATE.PKING) {
                                        switchState(PK_STATE.UPLOADING);
                                    }
                                }
                            });
                }

            }
        });
        // The portrait stop button and the landscape exit button share onStopClicked.
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopClicked();
            }
        });
        exitBtnScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopClicked();
            }
        });

        // Only the portrait error tip changes the music. Music drops to 0.05 while the tip shows
        // and returns to the saved preference volume when it hides.
        errTipView.setOnTipViewVisibleListener(new MovementErrTipView.VisibleListener() {
            @Override
            public void onShow() {
                soundManager.setPlayerVolume(0.05f);
            }

            @Override
            public void onHide() {
                if (soundManager != null) {
                    soundManager.setVolume(AppPreferences.getInstance()
                            .getMusicVolume());
                }
            }
        });

    }

    /**
     * The single entry point for state changes. The field is set before the switch, so nested
     * calls made from a case, such as INSTALL jumping straight to PKING, see the new value and can
     * move it again.
     */
    private void switchState(PK_STATE state) {
        // Refreshes the mute split on each state change, keeping the audible set tied to the
        // orientation.
        updateMuteState();
        this.state = state;
        switch (state) {
            case INSTALL:
                Log.e(tag, "----------------3-----------2222");
                enterInstallState();
                break;
            case PKING:
                // proj_param from the PK record becomes the round time for both rings before
                // anything starts, so the rings show it during the prompt and countdown.
                roundProgressView.setTime(pkRecord.getProj_param());
                roundProgressView.setShowText(true);
                roundProgressViewScreen.setTime(pkRecord.getProj_param());
                roundProgressViewScreen.setShowText(true);
                // The steps are chained: the count prompt plays, then the countdown runs, and only
                // when it ends does counting start. So pkStartMillis marks the real start, and the
                // recorded duration leaves out the prompt and the countdown.
                voiceManager.playCountPrompt(pkCourse.getVoice_url(), pkRecord.getProj_param(),
                        new CompletionListener() {
                            @Override
                            public void onCompletion() {
                                startCountdown(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        // Counting begins here: music reloads, the counter view
                                        // replaces the countdown, error checking turns on for both
                                        // sets, and setAttention(true) switches on counting in the
                                        // base class.
                                        soundManager.reload();
                                        updateGripVisibility();
                                        errTipView.setCheckErrState(true);
                                        errTipViewScreen.setCheckErrState(true);
                                        setAttention(true);
                                        pkStartMillis = System.currentTimeMillis();
                                        pkRecord.getProj_type();
                                        // Both rings start together. Their time-over listeners
                                        // then lead to UPLOADING.
                                        roundProgressView.start();
                                        roundProgressViewScreen.start();
                                    }
                                });
                            }
                        });

                break;
            case UPLOADING:
                // Error checks and counting stop before the end time is taken and the timers
                // pause, so the score sent is the count at this moment.
                errTipView.setCheckErrState(false);
                errTipViewScreen.setCheckErrState(false);

                setAttention(false);
                pkEndMillis = System.currentTimeMillis();
                pausePk();
                // Uploads right away. Retries come from the dialog's retry button or from pressing
                // stop again while UPLOADING.
                uploadPkScore();
                break;
            case OVER:
                // OVER is entered only after a successful upload. It pauses everything again in
                // case a stop click reached this state without a prior pause.
                pausePk();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless both the course and the record are present, leaving titles and counters
     * unset.
     */
    private void bindCourseInfo() {
        if (pkCourse == null || pkRecord == null) {
            return;
        }
        loadPreviewVideo(pkCourse);
        toolbarTitle.setText(pkCourse.getName());
        toolbarTitleScreen.setText(pkCourse.getName());

        String opponentName;
        // The opponent is whichever side of the record is not the logged-in user. If the user is
        // the sender, the opponent is the receiver's nickname, and otherwise the sender's.
        if(UserInfoCache.getInstance().getUserId()==pkRecord.getFrom_uid()){
            opponentName = pkRecord.getTo_nickname();
        }else{
            opponentName = pkRecord.getFrom_nickname();
        }
        String courseName = TrainingHelper.getCourseName(this, pkCourse);
        // For languages other than English the two names swap places, so the format string
        // receives them in the opposite order.
        if (!LangHelper.getLangType().equals(LangHelper.LANG_TYPE.EN)) {
            String x = courseName;
            courseName = opponentName;
            opponentName = x;
        }
        String.format(getString(R.string.pk_act_format),
                courseName, opponentName);

        // course_type 0 is passed as the flag to the base class and to both counter views.
        setCourse(pkCourse, pkCourse.getCourse_type() == 0);
        pkDataView.setCourse(pkCourse, 99999, pkCourse.getCourse_type() == 0);
        trainDataViewScreen.setCourse(pkCourse, 99999, pkCourse.getCourse_type() == 0);
        // Resets the base-class count before any round starts, so count only holds reps from this
        // round.
        resetCounting();
        errTipView.setCourse(pkCourse);
        // Error checking stays off for both tips until the countdown ends.
        errTipView.setCheckErrState(false);

        errTipViewScreen.setCourse(pkCourse);
        errTipViewScreen.setCheckErrState(false);
    }

    /**
     * Starts the grip connection only when a course exists. Without one the connection view never
     * appears and state stays null.
     */
    private void connectGripIfReady() {
        if (pkCourse != null) {
            showGripConnectView();
            gripView.connect();
        }
    }

    /**
     * Showing the connection view hides both install views so they do not overlap it.
     */
    private void showGripConnectView() {
        gripView.setVisibility(View.VISIBLE);
        installDeviceView.setVisibility(View.GONE);
        installDeviceViewScreen.setVisibility(View.GONE);

    }

    private void hideGripConnectView() {
        gripView.setVisibility(View.GONE);
    }

    /**
     * Each show method sets the same group of views: showCommonViews, then exactly one of install,
     * countdown or counter for both orientations.
     */
    private void showDeviceInstallView() {
        showCommonViews();
        installDeviceView.setVisibility(View.VISIBLE);
        installDeviceViewScreen.setVisibility(View.VISIBLE);
        pkDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
        countTimeView.setVisibility(View.GONE);
        countTimeViewScreen.setVisibility(View.GONE);
    }

    private void showCountdownView() {
        showCommonViews();
        installDeviceView.setVisibility(View.GONE);
        installDeviceViewScreen.setVisibility(View.GONE);
        countTimeView.setVisibility(View.VISIBLE);
        countTimeViewScreen.setVisibility(View.VISIBLE);
        pkDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);


    }

    /**
     * The portrait toolbar and data panel are made visible whatever the orientation. The landscape
     * data panel follows the current orientation.
     */
    private void showCommonViews() {
        videoAreaParent.setVisibility(View.VISIBLE);
        toolbarLl.setVisibility(View.VISIBLE);
        pkDataParent.setVisibility(View.VISIBLE);

        showDataViewScreen.setVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE: View.GONE);

        hideGripConnectView();
        roundProgressView.setVisibility(View.VISIBLE);
        roundProgressViewScreen.setVisibility(View.VISIBLE);
    }

    /**
     * A good grip in either install view counts as ready. The portrait and landscape install views
     * are checked separately.
     */
    private void updateGripVisibility() {

        if (installDeviceView.gripIsOk(pkCourse) || installDeviceViewScreen.gripIsOk(pkCourse)) {
            actionErrTip.setVisibility(View.GONE);
            showPkingView();

        } else {
            showInstallView();

        }
    }

    private void showPkingView() {
        showCommonViews();
        installDeviceView.setVisibility(View.GONE);
        installDeviceViewScreen.setVisibility(View.GONE);
        countTimeView.setVisibility(View.GONE);
        countTimeViewScreen.setVisibility(View.GONE);
        pkDataView.setVisibility(View.VISIBLE);
        trainDataViewScreen.setVisibility(View.VISIBLE);

    }

    private void showInstallView() {
        showCommonViews();
        installDeviceView.setVisibility(View.VISIBLE);
        installDeviceViewScreen.setVisibility(View.VISIBLE);
        countTimeView.setVisibility(View.GONE);
        countTimeViewScreen.setVisibility(View.GONE);
        pkDataView.setVisibility(View.GONE);
        trainDataViewScreen.setVisibility(View.GONE);
    }


    /**
     * The mask covers the video until the player reports it is prepared. The clip loops for the
     * whole round and pauses in pausePk.
     */
    private void loadPreviewVideo(Course c) {
        if (c != null) {
            previewVideoMask.setVisibility(View.VISIBLE);
            String filePath = FilePaths.getCourseVideoPath(this, c);
            previewVideo.setDataSource(filePath);
            previewVideo.setLooping(true);
            previewVideo.setListener(new TextureVideoView.PlaybackListener() {
                @Override
                public void onPrepared2() {
                    previewVideoMask.setVisibility(View.GONE);
                }

                @Override
                public void onCompletion2() {

                }
            });
            previewVideo.play();
        }

    }

    /**
     * Runs when the state becomes INSTALL. Both rings show 1 if the grip is already fitted and 0
     * if not, with their text hidden until PKING.
     */
    private void enterInstallState() {


        showDeviceInstallView();
        setAttention(false);
        installDeviceView.setUpdateStatus(false);
        installDeviceView.setData(pkCourse);
        installDeviceViewScreen.setUpdateStatus(false);
        installDeviceViewScreen.setData(pkCourse);

        roundProgressView.setShowText(false);
        roundProgressView.setProgress(installDeviceView.gripIsOk(pkCourse) ? 1 : 0);
        roundProgressViewScreen.setShowText(false);
        roundProgressViewScreen.setProgress(installDeviceViewScreen.gripIsOk(pkCourse) ? 1 : 0);

        installDeviceView.setData(pkCourse);
        installDeviceViewScreen.setData(pkCourse);

        // If the course's device is already the current one, installing is skipped and the round
        // starts at once, still inside the outer switchState call. Otherwise both install views
        // start checking and later callbacks start the round.
        if (TrainingHelper.isCurrentDevice(pkCourse)) {
            actionErrTip.setVisibility(View.GONE);
            installDeviceView.initStatusImg(true);
            installDeviceView.setUpdateStatus(true);
            installDeviceViewScreen.initStatusImg(true);
            installDeviceViewScreen.setUpdateStatus(true);

            switchState(PK_STATE.PKING);
        } else {
            installDeviceView.setUpdateStatus(true);
            installDeviceView.setData(pkCourse);
            installDeviceView.start();

            installDeviceViewScreen.setUpdateStatus(true);
            installDeviceViewScreen.setData(pkCourse);
            installDeviceViewScreen.start();

        }
    }

    /**
     * Stops both rings, both countdowns, the music and the preview video. It is called on entering
     * both UPLOADING and OVER.
     */
    private void pausePk() {
        roundProgressView.pause();
        roundProgressViewScreen.pause();

        countTimeView.pause();
        countTimeViewScreen.pause();

        soundManager.pausePlayback();
        previewVideo.pause();
    }

    /**
     * Both countdown views get the same callback and start together. Each resets first, so a
     * second round would start from a full countdown.
     */
    private void startCountdown(ActionCallback cb) {
        countTimeView.reset();
        countTimeViewScreen.reset();
        showCountdownView();
        countTimeView.setOnTimeOverListener(cb);
        countTimeView.start();
        countTimeViewScreen.setOnTimeOverListener(cb);
        countTimeViewScreen.start();

    }

    /**
     * Stop means different things by state. Before connecting it leaves for the main page. After
     * the round it opens the results. While uploading it resends. During INSTALL or PKING it asks
     * for confirmation first.
     */
    private void onStopClicked() {
        if (state == null) {
            openMainPage();
        } else if (state == PK_STATE.OVER) {
            openResultPage(pkRecord);
        } else if (state == PK_STATE.UPLOADING) {
            uploadPkScore();
        } else {
            int msgResId;
            // proj_type 1 or 2 gets the time-not-up message, and any other type gets the
            // count-not-reached message.
            switch (pkRecord.getProj_type()) {
                case 1:
                case 2:
                    msgResId = R.string.time_not_up_pk_end;
                    break;
                default:
                    msgResId = R.string.num_not_enough_pk_end;
                    break;
            }
            new MaterialDialogManager.Builder(this) //
                    .setFailureText(getString(msgResId)) //
                    .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog,
                                      DialogAction which) {
                            // Confirming ends the round early. It goes through the same UPLOADING
                            // path as the timer running out.
                            switchState(PK_STATE.UPLOADING);
                        }
                    }) //
                    .build() //
                    .showResult();
        }
    }

    /**
     * Back always leaves for the PK main page without uploading, whatever the state.
     */
    @Override
    public void onBackPressed() {
        openMainPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Releases players and detaches listeners on all widgets, then closes the BLE connection
     * through the shared manager. onDestroy is the other place besides openResultPage that
     * disconnects.
     */
    @Override
    protected void onDestroy() {
        roundProgressView.clear();
        roundProgressViewScreen.clear();

        if (voiceManager != null) {
            voiceManager.release();
            voiceManager = null;
        }
        if (soundManager != null) {
            soundManager.release();
            soundManager = null;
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
            gripView.removeListeners();
        }

        // Disconnect reporting is turned off on the grip view before the BLE link closes, in the
        // same order as openResultPage.
        gripView.setAttentionDisconnectEvent(false);
        MoveITBLEManager.getInstance().disconnect();
        super.onDestroy();
    }

    /**
     * The stop item is looked up but not changed, so the menu shows as inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pk_going, menu);
        menu.findItem(R.id.stop);
        return true;
    }

    /**
     * Toolbar clicks and options-menu selections go to the same two actions: home leaves for the
     * main page and stop goes to onStopClicked.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                openMainPage();
                break;
            case R.id.stop:
                onStopClicked();
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("onOptionsItemSelected", item.getItemId() + "");
        switch (item.getItemId()) {
            case android.R.id.home:
                openMainPage();
                break;
            case R.id.stop:
                onStopClicked();
                break;
        }
        // Unlike onMenuItemClick, this still passes the item to the default handler after acting
        // on it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the current count as the PK score. A reply with OK or "record already complete"
     * finishes the round. Any other reply, or a network error, leaves the state as UPLOADING with
     * a failure dialog for retrying.
     */
    private void uploadPkScore() {
        int pkId = pkRecord.getPk_id();
        // count is the base-class counter, read when the upload is sent. Counting is already off
        // by then, so retries send the same value.
        int score = count;

        // Rebuilt only if the back key cleared it. This copy has the default positive button text.
        if (uploadDialog == null) {
            uploadDialog = new MaterialDialogManager.Builder(this) //
                    .setProgressText(getString(R.string.uploading)) //
                    .setFailureText(getString(R.string.commit_failure)) //
                    .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog,
                                      DialogAction which) {
                            uploadPkScore();
                        }
                    }) //
                    .setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog,
                                      DialogAction which) {
                            openMainPage();
                        }
                    }) //
                    .build();
        }
        uploadDialog.showProgress();

        Log.e(tag, "----upload pk result:" + pkId + " " + score);

        VolleyRequestManager.addRequest(
                new UploadPKScoreRequest(pkId, score,
                        new Response.Listener<UploadPKScoreResponse>() {
                            @Override
                            public void onResponse(
                                    UploadPKScoreResponse response) {
                                Log.e("", response.toString());
                                // PK_RECORD_ISCOMPLETE is treated like OK, so a resend after a
                                // success that was not seen still leads to the result page.
                                if (response.getErrCode() != ErrCode.OK
                                        .Code() &&
                                        response
                                                .getErrCode() != ErrCode
                                                .PK_RECORD_ISCOMPLETE
                                                .Code()) {
                                    ErrCode errCode = ErrCode
                                            .getErrCode(response
                                                    .getErrCode());
                                    String errMsg;
                                    // Codes that map to ErrCode.OTHER show the generic
                                    // commit-failure text. Known codes show their own message.
                                    if (errCode.equals(ErrCode.OTHER)) {
                                        errMsg = getString(R.string.commit_failure);
                                    } else {
                                        errMsg = errCode.Msg();
                                    }
                                    uploadDialog.setFailureText(errMsg);
                                    uploadDialog.showResult();
                                } else {
                                    // OVER is set before the record is replaced. From here on stop
                                    // opens results and grip reconnect attempts are skipped.
                                    switchState(PK_STATE.OVER);
                                    pkRecord = response
                                            .getPkRecord();

                                    // 更新pk已完成
                                    MoveItPushMsgDao moveItPushMsgDao = new MoveItPushMsgDao(
                                            VirgoApp.getInstance());
                                    // Marks this PK as completed by the user in the local
                                    // push-message store, using the id from the server's record.
                                    moveItPushMsgDao.updatePKSelfComplete(pkRecord.getPk_id());

                                    // Other screens holding this PK record get the server version
                                    // through EventBus.
                                    EventBus.getDefault().post(
                                            new PKRecordUpdateEvent(pkRecord));

                                    uploadDialog.dismissAll();
                                    openResultPage(response.getPkRecord());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(
                                    VolleyError error) {
                                // Transport failures all show one network message. The state stays
                                // UPLOADING so retry or stop can resend.
                                uploadDialog
                                        .setFailureText(getString(R.string.network_not_available));
                                uploadDialog.showResult();
                            }
                        }));
    }

    /**
     * Hands the record, and a saved training record when there is one, to the result screen. Then
     * it drops the grip connection and finishes this activity.
     */
    private void openResultPage(PKRecord record) {
        Intent intent = new Intent(this, PKResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("pk_record", record);
        // The animation flag is added only when the record's curr_step is 4. Otherwise the key is
        // absent.
        if (record.getCurr_step() == 4) {
            bundle.putSerializable("show_animation", true);
        }

        // buildSaveRecord returns null for a zero count, and then the extra is left out.
        Record rr = buildSaveRecord();
        if (rr != null) {
            bundle.putParcelable("to_svae_record_key", rr);
        }

        intent.putExtras(bundle);
        startActivity(intent);
        gripView.setAttentionDisconnectEvent(false);
        MoveITBLEManager.getInstance().disconnect();
        finish();
    }

    /**
     * Goes back to the PK main page. CLEAR_TOP with SINGLE_TOP reuses an existing instance in the
     * task and clears the activities above it, instead of stacking a new one.
     */
    private void openMainPage() {
        Intent intent = new Intent(this, PKMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * There is no record without a course or with a zero count. Times are in whole seconds,
     * truncated. For example, pkStartMillis 120000 ms and pkEndMillis 180500 ms give start 120 and
     * duration 60. Course id 7 with count 25 gives the action string {"7" : 25}.
     */
    private Record buildSaveRecord() {
        if (pkCourse == null || count == 0) {
            return null;
        }
        // Calories come from the device type of the course id and the rep count.
        int calories = CalorieFormatter.calcCalories(DeviceType.getType(pkCourse.getId()), count);
        String actionStr = String.format(Locale.US, "{\"%d\" : %d}", pkCourse.getId(), count);
        // The record's first argument is 0. The device code is built from the grip MAC address in
        // the user cache.
        Record record = new Record(0, pkStartMillis / 1000, (pkEndMillis - pkStartMillis) / 1000, calories,
                actionStr, AppHelper.encodeDeviceCode(UserInfoCache.getInstance().getGripsMac()));
        record.setActionJson(buildActionJson(pkCourse.getId() + "", count));
        return record;
    }

    /**
     * Builds a one-element JSON array of the form [{"startTime":..., "endTime":...,
     * "action":{"7":25}}] for course id 7 and count 25. It returns null if building the JSON
     * throws.
     */
    private String buildActionJson(String courseId, int count) {

        JSONObject courseCount = null;
        try {
            courseCount = new JSONObject();
            courseCount.put(courseId, count);

            JSONObject json = new JSONObject();
            // startTime and endTime are base-class fields, not pkStartMillis and pkEndMillis.
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("action", courseCount);

            JSONArray array = new JSONArray();
            array.put(json);

            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the video preview with a one-item course list and the course name as title. This
     * assumes pkCourse is present.
     */
    private void openVideoPreview() {
        Intent intent = new Intent(this, VideoPreViewActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<Course> courseList = new ArrayList<Course>();
        courseList.add(pkCourse);
        bundle.putParcelableArrayList("courselist", courseList);
        bundle.putString("coursetitle", pkCourse.getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the back key arrives while an upload dialog is showing, the dialogs close and
            // the field is cleared before the default back handling leaves for the main page.
            if (uploadDialog != null && uploadDialog.isAnyShowing()) {
                uploadDialog.dismissAll();
                uploadDialog = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Values follow the order of a round: INSTALL, PKING, UPLOADING, OVER. A null field stands for
     * the stage before the first grip connection.
     */
    enum PK_STATE {
        INSTALL, PKING, UPLOADING, OVER
    }
}
