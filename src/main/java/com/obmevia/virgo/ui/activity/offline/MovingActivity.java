/*
 * Runs a one-minute grip challenge for one fixed course, moving the screen through a small state
 * machine that starts with no state and then goes to INSTALL, MOVING and OVER. onCreate reads the
 * course from the local database, or fetches it over the network. Once the course is present and
 * the BLE grip has discovered its services, startInstall binds the course and waits for the grips
 * to be held. MOVING then plays a spoken prompt and a countdown before it starts the 60-second
 * progress ring. Grip callbacks from the widgets switch the visible panel and can pause or resume
 * the countdown. When the ring runs out, or the user confirms an early stop, OVER pauses playback
 * and passes the count to a result screen, or returns to the challenge list if nothing was
 * counted.
 */
package com.obmevia.virgo.ui.activity.offline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.PushupPositionEnum;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.course.CourseListRequest;
import com.obmevia.virgo.net.course.CourseListResponse;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.ui.activity.BaseGripCounterActivity;
import com.obmevia.virgo.ui.activity.gymroom.ChallengeResultActivity;
import com.obmevia.virgo.ui.activity.gymroom.GymChallengeActivity;
import com.obmevia.virgo.ui.widget.CounterAndMotionView;
import com.obmevia.virgo.ui.widget.DeviceErrorView;
import com.obmevia.virgo.ui.widget.GripBtConnectView;
import com.obmevia.virgo.ui.widget.TextureVideoView;
import com.obmevia.virgo.ui.widget.TrainingChangeDeviceView;
import com.obmevia.virgo.ui.widget.countwidget.CountDownView;
import com.obmevia.virgo.ui.widget.countwidget.TrainingProgressView;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.tong.rainstorm.core.RainstormException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import app.ui.adapter.ActionCallback;
import app.ui.adapter.BackgroundMusicPlayer;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.CompletionListener;
import app.ui.adapter.CountDisplay;
import app.ui.adapter.FilePaths;
import app.ui.adapter.MaterialDialogManager;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.TaskListener;
import app.ui.adapter.VoicePlayerFactory;
import com.android.volley.Response;

/**
 * Also serves as the toolbar's menu listener: onMenuItemClick sends the same two menu ids as
 * onOptionsItemSelected to the same actions.
 */
public class MovingActivity extends BaseGripCounterActivity implements Toolbar.OnMenuItemClickListener {

    private String tag = MovingActivity.class.getSimpleName();

    private final int gripThreshold = 2;
    private final float progressScale = 0.2f;
    /**
     * Stays null until the first INSTALL. Many callbacks treat null as "not started yet"; for
     * example, requestExit then leaves without asking for confirmation.
     */
    private PK_STATE state = null;

    @Override
    public CountDisplay getFirstCounter() {
        return counterView;
    }

    @Override
    public CountDisplay getSecondCounter() {
        // Only one counter takes part, so the second slot is empty and all counts come from
        // counterView.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pk_ongoing_layout;
    }

    @Override
    public int getGripViewId() {
        return R.id.connect_bt_view;
    }

    /**
     * States are entered only through changeState. The order INSTALL, MOVING, OVER is kept by the
     * callbacks that check the current state before moving on.
     */
    enum PK_STATE {
        INSTALL, MOVING, OVER
    }

    private TrainingProgressView progressView;
    private CountDownView countDownView;

    private TrainingChangeDeviceView deviceChangeView;
    private DeviceErrorView errorTipView;

    private TextureVideoView previewVideo;
    private View pkDataParent;
    private View videoParent;

    private View previewMask;

    private CounterAndMotionView counterView;
    private BackgroundMusicPlayer musicPlayer;
    private BasePromptPlayer voicePlayer;

    private View stopButton;
    private Animation topPushInAnim;
    private Animation topPushOutAnim;

    private Animation leftOutAnim;
    private TextView toolbarTitle;
    private View toolbarLayout;

    /**
     * The same value goes to the progress ring and to playCountPrompt, so the spoken prompt and
     * the ring both use a 60-second session.
     */
    private final int totalSeconds = 60;
    /**
     * Looked up in CourseDao first. If it is not found, it is sent as the decimal string "4098" to
     * CourseListRequest.
     */
    private final int courseId = 4098;

    /**
     * startTime is set when the ring starts and endTime when OVER is entered. Both are
     * System.currentTimeMillis() values.
     */
    private long startTime;
    private long endTime;

    private Course currentCourse;
    /**
     * When true, onResume skips the grip reconnect.
     */
    private boolean resumeBlocked;
    private NetworkProgressDialog loadingDialog;
    private Context context;
    /**
     * Set when the grip goes missing while the countdown is on screen. It makes onGripsReady
     * resume the countdown instead of showing the counter.
     */
    private boolean countDownPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlayers();
        // Keeps the display on for the whole session, since the user is holding grips and not
        // touching the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        toolbarLayout = findViewById(R.id.toolbar_ll);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        // The grip connection view starts hidden. onDisconnected or reconnectGrip makes it visible
        // again.
        gripView.setVisibility(View.GONE);

        deviceChangeView = (TrainingChangeDeviceView) findViewById(R.id.install_device_view);
        errorTipView = (DeviceErrorView) findViewById(R.id.action_err_tip);

        videoParent = findViewById(R.id.video_area_parent);

        previewVideo = (TextureVideoView) findViewById(R.id.preview_video);
        previewMask = findViewById(R.id.preview_video_mask);

        pkDataParent = findViewById(R.id.pk_data_parent);
        countDownView = (CountDownView) findViewById(R.id.count_time_view);
        progressView = (TrainingProgressView) findViewById(R.id.round_progress_view);

        counterView = (CounterAndMotionView) findViewById(R.id.pk_data_view);
        leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);

        topPushInAnim = AnimationUtils.loadAnimation(this, R.anim.top_push_in);
        topPushOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_push_out);

        stopButton = findViewById(R.id.stop_btn);
        // Listeners are bound before loadCourse because a course found in the local database fires
        // the callback at once. That can enter INSTALL, and the device-change view reports back
        // through these listeners.
        bindListeners();

        loadCourse(new CourseQueryCallback() {
            @Override
            public void onSuccess() {
                Log.e(tag, "------queryCourse onSuccess status:"
                        + MoveITBLEManager.getInstance().getStatus());
                // INSTALL is entered here only if the grip is already ready. Otherwise the grip
                // view's onServicesDiscovered callback starts INSTALL while the state is still
                // null.
                if (MoveITBLEManager.getInstance().getStatus().equals(
                        MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED)) {
                    changeState(PK_STATE.INSTALL);
                }
            }

            // On failure the state stays null, so any exit request leaves straight to the
            // challenge list.
            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initPlayers() {
        // Both players are created together, and only when both are null, so repeated calls never
        // replace existing players.
        if (voicePlayer == null && musicPlayer == null) {
            voicePlayer = VoicePlayerFactory.create(this);
            musicPlayer = new BackgroundMusicPlayer(this);
            musicPlayer.setPlayerVolume(0.8f);
        }
    }

    private void bindListeners() {
        gripView.setConnectedListener(new GripBtConnectView.ConnectionListener() {

            @Override
            public void onDisconnected() {
                // A disconnect is acted on only before the session starts or during training;
                // INSTALL and OVER ignore it. The connect attempt is made only once a course has
                // been loaded.
                if (state == null || state == PK_STATE.MOVING) {
                    gripView.startAnimation(topPushInAnim);
                    showGripView();
                    if (currentCourse != null) {
                        gripView.connect();
                    }
                }
            }

            @Override
            public void onServicesDiscovered() {
                Log.e(tag, "-------------------0--------2222");
                // With a null state, services ready starts INSTALL. In OVER the grip view slides
                // out and the background is reset. INSTALL and MOVING ignore this event.
                if (state == null || state == PK_STATE.OVER) {
                    if (state == null) {
                        Log.e(tag, "--------------2-------------2222");
                        gripView.startAnimation(leftOutAnim);
                        changeState(PK_STATE.INSTALL);
                    } else {
                        gripView.startAnimation(topPushOutAnim);
                        resetBackground();
                    }
                }
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onExitClicked() {
                requestExit();
            }

        });
        deviceChangeView.setChangeListener(new TrainingChangeDeviceView.ChangeListener() {

            @Override
            public void onTimeUp() {
                // When the install time runs out, training starts either way. If the grips are
                // still not in place, the course's intro audio plays first and MOVING starts when
                // it completes; otherwise the error tip is hidden and MOVING starts at once.
                if (!deviceChangeView.gripIsOk(currentCourse)) {
                    // 播放提示音
                    voicePlayer.playIntro(TrainingHelper.getCourseAudioFile(currentCourse),
                            new CompletionListener() {
                                @Override
                                public void onCompletion() {
                                    changeState(PK_STATE.MOVING);
                                }
                            });
                } else {
                    errorTipView.setVisibility(View.GONE);
                    changeState(PK_STATE.MOVING);
                }
            }

            @Override
            public boolean onHalfway() {
                return false;
            }

            @Override
            public boolean onLeft20Remaining() {
                return false;
            }

            @Override
            public void onGripsReady() {
                errorTipView.setVisibility(View.GONE);
                // Before training, the ring is shown full (progress 1) and set to run
                // anticlockwise, ready to count down the session.
                if (state == null || state == PK_STATE.INSTALL) {
                    progressView.setAntiClockWise(true);
                    progressView.setProgress(1);
                }
                // During MOVING this either resumes a countdown paused by onGripMissing or shows
                // the counter panel again. Before training starts, it begins MOVING.
                if (state != null && state == PK_STATE.MOVING) {
                    if (countDownPaused) {
                        countDownPaused = false;
                        showCountDown();
                        countDownView.start();
                    } else {
                        showCounterOrDevice();
                    }
                } else if (state == null || state == PK_STATE.INSTALL) {
                    changeState(PK_STATE.MOVING);
                }
            }

            @Override
            public void onGripNotHeld() {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText(getString(R.string.hold_grip));
            }

            @Override
            public void onGripMissing() {
                errorTipView.setVisibility(View.GONE);
                // Acts only during MOVING. The countdown is paused and flagged only while it is
                // visible, so a countdown that has already finished is never marked as paused.
                if (state != null && state == PK_STATE.MOVING) {
                    Log.e(tag, "----------mCountTimeView.getVisibility():" + countDownView.getVisibility());
                    if (countDownView.getVisibility() == View.VISIBLE) {
                        countDownView.pause();
                        countDownPaused = true;
                    }
                    showChangeDevice();
                }
            }

            @Override
            public void onPushupPositionChanged(PushupPositionEnum ppe) {

            }

        });

        progressView.setOnTimeOverListener(new ActionCallback() {
            @Override
            public void onAction() {
                // Expiry of the ring matters only during MOVING. The "timeUp" prompt plays, and
                // OVER is entered once it completes.
                if (state == PK_STATE.MOVING) {
                    voicePlayer.playFromDirectory("timeUp.m4a", new CompletionListener() {
                        @Override
                        public void onCompletion() {
                            changeState(PK_STATE.OVER);
                        }
                    });
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestExit();
            }
        });
    }

    /**
     * The new state is stored before any entry work, so callbacks fired during that work see the
     * new state. MOVING runs a chain: count prompt, then countdown, then counter and ring. OVER
     * records the end time, stops counting attention, pauses all media and leaves with the current
     * count.
     */
    private void changeState(PK_STATE nextState) {
        state = nextState;
        switch (nextState) {
            case INSTALL:
                Log.e(tag, "----------------3-----------2222");
                startInstall();
                break;
            case OVER:
                endTime = System.currentTimeMillis();
                counterView.setAttentionCount(false);
                pauseAll();
                finishWithResult(count);
                break;
            case MOVING:
                progressView.setTime(totalSeconds);
                progressView.setShowText(true);
                voicePlayer.playCountPrompt(currentCourse.getVoice_url(),
                        totalSeconds, new CompletionListener() {
                            @Override
                            public void onCompletion() {
                                // Counting attention, background music, startTime and the ring all
                                // start only after the countdown ends, so countdown time is not
                                // part of the 60 seconds.
                                startCountDown(new ActionCallback() {

                                    @Override
                                    public void onAction() {
                                        showCounterOrDevice();
                                        setAttention(true);
                                        musicPlayer.reload();
                                        startTime = System.currentTimeMillis();
                                        progressView.start();
                                    }
                                });
                            }
                        });
                break;
        }
    }

    /**
     * Does nothing when no course has been loaded. Otherwise it starts the preview video, sets the
     * title and registers the course with the base class and the counter widget before counting is
     * reset.
     */
    private void bindCourse() {
        if (currentCourse != null) {
            prepareVideo();
            toolbarTitle.setText(currentCourse.getName());
            setCourse(currentCourse, true);
            counterView.setCourse(currentCourse, 99999, true);
            resetCounting();
        }
    }

    /**
     * Skipped until a course exists, matching the guard in onDisconnected.
     */
    private void reconnectGrip() {
        if (currentCourse != null) {
            showGripView();
            gripView.connect();
        }
    }

    /**
     * Hides only the device-change panel; the counter and countdown panels keep their current
     * visibility.
     */
    public void showGripView() {
        gripView.setVisibility(View.VISIBLE);
        deviceChangeView.setVisibility(View.GONE);
    }

    /**
     * Restores the black tint and hides the grip view. Every panel switch does this through
     * showCommonViews.
     */
    private void resetBackground() {
        setTintColor(getResources().getColor(R.color.black));
        gripView.setVisibility(View.GONE);
    }

    /**
     * Shows the device-change panel, which prompts the user to place the grips, and hides the
     * counter and countdown.
     */
    private void showChangeDevice() {
        showCommonViews();
        deviceChangeView.setVisibility(View.VISIBLE);
        counterView.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);
    }

    private void showCountDown() {
        showCommonViews();
        deviceChangeView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        counterView.setVisibility(View.GONE);
    }

    /**
     * Shared base for every panel: makes the video, toolbar, data area and ring visible, then
     * resets the background.
     */
    private void showCommonViews() {
        videoParent.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
        pkDataParent.setVisibility(View.VISIBLE);
        resetBackground();
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * The counter is shown only while the grips report as placed correctly for the course;
     * otherwise the device-change panel takes its place.
     */
    private void showCounterOrDevice() {
        if (deviceChangeView.gripIsOk(currentCourse)) {
            showCounter();
        } else {
            showDeviceView();
        }
    }

    private void showCounter() {

        showCommonViews();
        deviceChangeView.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);
        counterView.setVisibility(View.VISIBLE);
    }

    private void showDeviceView() {

        showCommonViews();
        deviceChangeView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.GONE);
        counterView.setVisibility(View.GONE);
    }

    /**
     * Uses the course's first video (index 0). If it is not yet on disk it is downloaded and
     * played from its local path when the download succeeds. A failed download leaves the mask
     * covering the video area.
     */
    private void prepareVideo() {
        if (currentCourse != null) {
            final String videoUrl = FilePaths.getIndexedVideoUrl(currentCourse,
                    0);
            final String toPath = FilePaths.getIndexedVideoPath(
                    this, currentCourse, 0);
            if (!NetworkSourceManager.getInstance().existOnDisk(videoUrl)) {
                NetworkSourceManager.getInstance().downloadSource(videoUrl,
                        new TaskListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(long current, long total,
                                                   int downloadSpeed) {
                            }

                            @Override
                            public void onSuccess(Object file) {
                                playVideo(toPath);

                            }

                            @Override
                            public void onFailed(RainstormException e) {

                            }
                        });
            } else {
                playVideo(toPath);
            }
        }

    }

    /**
     * The mask stays over the video area until the player reports it is prepared, and is hidden
     * then.
     */
    private void playVideo(String toPath) {
        previewVideo.setDataSource(Uri.fromFile(new File(toPath)), true);
        previewVideo.setListener(new TextureVideoView.PlaybackListener() {

            @Override
            public void onPrepared() {
                previewMask.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {

            }
        });
        previewVideo.play();
    }

    /**
     * The ring shows 1 if the grips are already placed, or 0 if not. With grips placed, MOVING
     * starts at once and deviceChangeView.start is never called. Otherwise the view is started,
     * and it later reports through onGripsReady, onTimeUp and the other listeners.
     */
    private void startInstall() {
        bindCourse();
        showChangeDevice();
        setAttention(false);
        deviceChangeView.setUpdateStatus(false);
        deviceChangeView.setData(currentCourse, true);
        progressView.setShowText(false);
        progressView.setProgress(deviceChangeView.gripIsOk(currentCourse) ? 1 : 0);
        deviceChangeView.setData(currentCourse, true);
        Log.e(tag, "-------------4--------------2222:"
                + deviceChangeView.gripIsOk(currentCourse));
        if (deviceChangeView.gripIsOk(currentCourse)) {
            deviceChangeView.setUpdateStatus(true);
            changeState(PK_STATE.MOVING);
        } else {
            deviceChangeView.setUpdateStatus(true);
            deviceChangeView.setData(currentCourse, true);
            deviceChangeView.start();
        }
    }

    /**
     * Freezes the ring, countdown, music and preview video together when the session ends.
     */
    private void pauseAll() {
        progressView.pause();
        countDownView.pause();
        musicPlayer.pause();
        previewVideo.pause();
    }

    /**
     * Reset comes first so each entry starts from a full countdown. The callback replaces any
     * earlier time-over listener.
     */
    private void startCountDown(ActionCallback callback) {
        countDownView.reset();
        showCountDown();
        countDownView.setOnTimeOverListener(callback);
        countDownView.start();
    }

    /**
     * With no state it leaves at once. In OVER it repeats the result hand-off. In INSTALL or
     * MOVING it asks for confirmation, and a positive answer enters OVER.
     */
    private void requestExit() {
        if (state == null) {
            exitToGymChallenge();
        } else if (state == PK_STATE.OVER) {
            finishWithResult(count);
        } else {
            new MaterialDialogManager.Builder(this)
                    .setFailureText(getString(R.string.time_not_up_pk_end))
                    .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog,
                                            DialogAction which) {
                            changeState(PK_STATE.OVER);
                        }
                    }).build().showResult();
        }
    }

    @Override
    public void onBackPressed() {
        requestExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps each registration paired with
        // one removal.
        EventBus.getDefault().register(this);

        Log.e(tag, "------onResume status:" + MoveITBLEManager.getInstance().getStatus());
        // Coming back to the screen with a grip that is not ready brings up the connection view
        // again, unless resumeBlocked is set.
        if (!MoveITBLEManager.getInstance().getStatus().equals(
                MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED) && !resumeBlocked) {
            reconnectGrip();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The voice and music players are released and widget listeners detached before the BLE
     * disconnect.
     * Disconnect-event attention is switched off first.
     */
    @Override
    protected void onDestroy() {

        // The voice player reference is cleared after release; the music player is released but
        // its reference is kept.
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        if (deviceChangeView != null) {
            deviceChangeView.removeListeners();
        }
        if (countDownView != null) {
            countDownView.removeListeners();
        }
        if (gripView != null) {
            gripView.removeListeners();
        }
        gripView.setAttentionDisconnectEvent(false);
        MoveITBLEManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu provides the stop item handled in onMenuItemClick and
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_pk_going, menu);
        menu.findItem(R.id.stop);
        return true;
    }

    /**
     * Home leaves without confirmation, even during training; stop goes through requestExit. The
     * event is always consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                exitToGymChallenge();
                break;
            case R.id.stop:
                requestExit();
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        Log.d("onOptionsItemSelected", "" + id);
        switch (id) {
            case android.R.id.home:
                exitToGymChallenge();
                break;
            case R.id.stop:
                requestExit();
                break;
        }
        // Unlike onMenuItemClick, the result comes from the superclass after the action runs.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A count of 0 returns to the challenge list. For example, a count of 12 opens
     * ChallengeResultActivity with the extra "count" = 12 and finishes this screen.
     */
    private void finishWithResult(int count) {
        if (count == 0) {
            exitToGymChallenge();
        } else {
            Intent intent = new Intent(this, ChallengeResultActivity.class);
            intent.putExtra("count", count);
            startActivity(intent);
            gripView.setAttentionDisconnectEvent(false);
            finish();
        }

    }

    /**
     * Opens the challenge list and closes this screen; it is used whenever no result needs to be
     * shown.
     */
    private void exitToGymChallenge() {
        startActivity(new Intent(this, GymChallengeActivity.class));
        finish();
    }

    /**
     * Local first: a course found in the database is stored and onSuccess runs synchronously.
     * Otherwise a loading dialog is shown and a network request is made, and every response path
     * dismisses the dialog before calling onSuccess or onFailure.
     */
    private void loadCourse(final CourseQueryCallback callback) {
        CourseDao courseDao = new CourseDao(this);
        Course course = courseDao.getCourse(this.courseId);
        if (course != null) {
            currentCourse = course;
            if (callback != null)
                callback.onSuccess();
        } else {
            // The dialog is created once and reused if the lookup runs again.
            if (loadingDialog == null)
                loadingDialog = NetworkProgressDialog.create(this);
            loadingDialog.show();
            VolleyRequestManager
                    .addRequest(new CourseListRequest(String.valueOf(courseId),
                            new Response.Listener<CourseListResponse>() {

                                @Override
                                public void onResponse(CourseListResponse response) {
                                    Log.e(tag, response.toString());
                                    List<Course> courses = response
                                            .getData();
                                    // An empty or null course list is logged and reported as a
                                    // failure.
                                    if (courses != null && !courses.isEmpty()) {
                                        // Only the first course in the response is used.
                                        currentCourse = courses.get(0);
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        if (callback != null)
                                            callback.onSuccess();
                                    } else {
                                        Log.e(tag, "query course failed for id:" + courseId);
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        if (callback != null)
                                            callback.onFailure();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(tag, "query course failed for id:" + courseId + " " + error);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (callback != null)
                                callback.onFailure();
                        }
                    }));
        }
    }

    /**
     * Reports the outcome of loadCourse. onSuccess guarantees currentCourse is set; onFailure
     * leaves it unchanged.
     */
    public interface CourseQueryCallback {
        void onSuccess();

        void onFailure();
    }

}
