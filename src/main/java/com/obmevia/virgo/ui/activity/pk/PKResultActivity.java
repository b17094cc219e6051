/*
 * Shows the outcome of one head-to-head challenge between the current user and an opponent, with
 * animated score bars, result text and sounds, and offers actions to remind the opponent, request
 * a rematch, share and preview the course. The challenge record and its course come from saved
 * state, the launching intent, or two presenters whose callbacks drive a chain: loadRecord, then
 * onGetRecord, then loadCourse, then onGetCourses, then setupResult. setupResult chooses the
 * outgoing view (the challenge is still waiting on a turn) or the incoming view (the challenge has
 * a result), based on the record's list type for the current user id. The score bar animations run
 * on the UI thread while a background sound thread polls the shared myAnimDone and mateAnimDone
 * flags to tick a sound until both bars finish, then plays a result clip. The sound thread and
 * onDestroy share the MediaPlayer under this activity's monitor.
 */
package com.obmevia.virgo.ui.activity.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.pk.PKRecordListType;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.event.PKRecordUpdateEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.PokeRequest;
import com.obmevia.virgo.net.pk.PokeResponse;
import com.obmevia.virgo.net.pk.SetReviewedRequest;
import com.obmevia.virgo.net.pk.SetReviewedResponse;
import com.obmevia.virgo.net.pk.StartPKResponse;
import com.obmevia.virgo.net.pk.StartRandomPKRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgo.ui.widget.ScoreBarWidget;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.adapter.ChallengeShareDialog;
import app.ui.adapter.CourseView;
import app.ui.adapter.CoursePresenter;
import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;
import app.ui.adapter.MaterialDialogManager;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PkRecordItemView;
import app.ui.adapter.PkRecordPresenter;
import app.ui.adapter.RecordHelper;
import app.ui.adapter.ViewAnimations;
import com.android.volley.Response;

/**
 * Acts as the result screen and also as the callback target for the record presenter (onGetRecord)
 * and the course presenter (onGetCourses), plus the progress and error hooks both presenters call.
 */
public class PKResultActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, PkRecordItemView, CourseView {
    private static final String TAG = PKResultActivity.class.getSimpleName();
    private ImageView deviceImage;
    private CircleImageView myPic, matePic;
    private TextView toolbarTitle;
    private TextView winText;
    private TextView pkInfoText, myName, mateName;
    private Button pkAgainButton;
    private Button pokeButton;
    private PKRecord pkRecord;
    private Context context;
    private NetworkProgressDialog loadingHelper;
    private MaterialDialogManager requestDialog;
    private CoursePresenter courseLoader;
    private PkRecordPresenter pkRecordLoader;
    private Course course;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * The same keys are used both for intent extras and for saved instance state, so onCreate
     * reads either source with identical names.
     */
    private static final String EXTRA_COURSE = "pk_course";
    private static final String EXTRA_PKRECORD = "pk_record";
    private static final String EXTRA_PKRECORD_ID = "pk_record_id";
    private static final String EXTRA_NOTIFY_ID = "notification_id";
    private static final String EXTRA_TO_SAVE_RECORD = "to_svae_record_key";

    private String myScore;
    private String mateScore;

    private ScoreBarWidget myScoreBar, mateScoreBar;
    /**
     * Set true by onAnimationDone when each score bar's animation ends; the sound thread loops
     * until both are true, and showIncomingResult resets them to false before a new animation
     * starts.
     */
    private boolean myAnimDone, mateAnimDone;
    /**
     * Kept so onDestroy can interrupt the tick loop that startSoundLoop launches.
     */
    private Thread soundThread;
    /**
     * Only used when no full record was passed; a value of 0 or less means there is no id to
     * fetch.
     */
    private int pkRecordId;
    private ImageView infoButton;
    private ChallengeShareDialog shareMenu;
    /**
     * Selects the title string and, in showIncomingResult, the animated path with reviewed
     * reporting over the static path that fills the bars at once.
     */
    private boolean useNewTitle = true;
    private final int maxDelay = 5000;
    /**
     * startSoundLoop compares the computed tick delay against this lower bound.
     */
    private final int minDelay = 20;
    private int soundId = 0;
    /**
     * Holds the short tick sound loaded in initSoundPool; soundId stays 0 if loading the asset
     * throws.
     */
    private SoundPool soundPool;
    private int pendingCount = 0;
    private boolean iWon = false;
    /**
     * A record passed in to be saved once; shareRecord clears it before saving so a later
     * onSaveInstanceState does not carry it into a recreated activity.
     */
    private Record recordToSave;
    private boolean resultShown = false;
    private boolean resultReady = false;
    /**
     * Plays the longer result clips; onDestroy releases it and sets it to null, which the sound
     * thread and playAudio treat as a signal to stop.
     */
    private MediaPlayer mediaPlayer;
    private AssetManager assets;
    private View resultLayer;
    /**
     * Result string shown in winText once both bars finish, and compared against the win, lose and
     * draw strings to choose a result sound; only showIncomingResult sets it.
     */
    private String resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.pk_result_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the animations and sounds play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        resultLayer = findViewById(R.id.result_layer);
        // Saved state takes priority over the intent, so a recreated activity restores what was
        // last saved rather than what first launched it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_COURSE)) {
                course = savedInstanceState.getParcelable(EXTRA_COURSE);
            }
            if (savedInstanceState.containsKey(EXTRA_PKRECORD)) {
                pkRecord = savedInstanceState.getParcelable(EXTRA_PKRECORD);
            } else if (savedInstanceState.containsKey(EXTRA_PKRECORD_ID)) {
                pkRecordId = savedInstanceState.getInt(EXTRA_PKRECORD_ID);
            }
            if (savedInstanceState.containsKey(EXTRA_TO_SAVE_RECORD)) {
                recordToSave = savedInstanceState.getParcelable(EXTRA_TO_SAVE_RECORD);
            }
        } else {
            Intent intent = getIntent();
            if (intent.hasExtra(EXTRA_COURSE)) {
                course = intent.getParcelableExtra(EXTRA_COURSE);
            }
            if (intent.hasExtra(EXTRA_PKRECORD)) {
                pkRecord = intent.getParcelableExtra(EXTRA_PKRECORD);
            } else if (intent.hasExtra(EXTRA_PKRECORD_ID)) {
                pkRecordId = intent.getIntExtra(EXTRA_PKRECORD_ID, 0);
            }
            // Marks the push message that opened this screen as read, and only on first creation,
            // since this branch is skipped when state is restored.
            if (getIntent().hasExtra(EXTRA_NOTIFY_ID)) {
                long rowId = getIntent().getLongExtra(EXTRA_NOTIFY_ID, -1); // 当前推送记录id
                MoveItPushMsgDao pushMsgDao = new MoveItPushMsgDao(this);
                // getLongExtra falls back to -1 when the extra has no long value, and that value
                // is passed to read unchanged.
                pushMsgDao.read(rowId);
            }
            if (intent.hasExtra(EXTRA_TO_SAVE_RECORD)) {
                recordToSave = intent.getParcelableExtra(EXTRA_TO_SAVE_RECORD);
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(useNewTitle ? R.string.title_activity_pk_result_2 : R.string.title_activity_pk_result);
        toolbarTitle.setTextSize(18);
        winText = (TextView) findViewById(R.id.win_txt);
        pkInfoText = (TextView) findViewById(R.id.pk_info);
        myPic = (CircleImageView) findViewById(R.id.my_pic);
        myName = (TextView) findViewById(R.id.my_name);
        matePic = (CircleImageView) findViewById(R.id.mate_pic);
        mateName = (TextView) findViewById(R.id.mate_name);
        deviceImage = (ImageView) findViewById(R.id.device_img);
        myScoreBar = (ScoreBarWidget) findViewById(R.id.my_score_parent);
        mateScoreBar = (ScoreBarWidget) findViewById(R.id.mate_score_parent);
        pkAgainButton = (Button) findViewById(R.id.pk_again);
        pokeButton = (Button) findViewById(R.id.poke_btn);
        infoButton = (ImageView) findViewById(R.id.info_btn);
        loadingHelper = NetworkProgressDialog.create(this);
        pkAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRevenge();
            }
        });
        pokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPoke();
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoPreview();
            }
        });
        // The callback manager must exist before the share dialog registers with it;
        // onActivityResult forwards results to it so the share callbacks fire.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                Sharer.Result result = (Sharer.Result) o;
                onShareResult(result);
            }

            public void onShareResult(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
        // Runs shareRecord during creation when a record to save was supplied, before any
        // challenge data is loaded.
        if (recordToSave != null) {
            shareRecord();
        }
        courseLoader = new CoursePresenter(this, this);
        pkRecordLoader = new PkRecordPresenter(this, this);

        // Posting to the result layer defers loading until after the current pass, so views found
        // above are already bound when the presenters call back.
        resultLayer.post(new Runnable() {
            @Override
            public void run() {
                loadRecord();
            }
        });
    }

    /**
     * Must run before any sound plays: it creates the MediaPlayer that playAudio and the sound
     * thread check for null and the AssetManager that playAudio opens clips from.
     */
    private void initSoundPool() {
        assets = context.getAssets();
        mediaPlayer = new MediaPlayer();
        try {
            // Allows at most two tick sounds to play at once on the music stream.
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            AssetFileDescriptor descriptor = assets.openFd("set_score_bg.m4a");
            soundId = soundPool.load(descriptor, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the full record when present, otherwise the positive id, so onCreate can resume the
     * same load chain after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (course != null) {
            outState.putParcelable(EXTRA_COURSE, course);
        }
        // Storing the record takes priority over the id; onCreate reads them back in the same
        // order.
        if (pkRecord != null) {
            outState.putParcelable(EXTRA_PKRECORD, pkRecord);
        } else if (pkRecordId > 0) {
            outState.putInt(EXTRA_PKRECORD_ID, pkRecordId);
        }
        if (recordToSave != null) {
            outState.putParcelable(EXTRA_TO_SAVE_RECORD, recordToSave);
        }
    }

    /**
     * First step of the load chain: with no record it asks the presenter by id, whose onGetRecord
     * continues to loadCourse; with a record already present it goes straight there.
     */
    private void loadRecord() {
        if (pkRecord == null) {
            // If the record is null and the id is 0 or less, nothing is requested and the screen
            // stays unfilled.
            if (pkRecordId > 0) {
                pkRecordLoader.requestPkRecordById(pkRecordId);
            }
        } else {
            loadCourse();
        }
    }

    /**
     * Second step: fetches the course named by the record's course id, with onGetCourses then
     * calling setupResult; a course that came from the intent or saved state skips the request.
     */
    private void loadCourse() {
        if (course == null) {
            if (pkRecord != null) {
                courseLoader.loadCourseById(pkRecord.getCourse_id());
            }
        } else {
            setupResult();
        }
    }


    /**
     * Back always returns to the challenge main screen instead of the previous entry in the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        goToPKMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Interrupting the sound thread and releasing the player happen under the same monitor that
     * guards playAudio, so a clip cannot be started on a player that is being released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            if (soundThread != null)
                soundThread.interrupt();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Setting the field to null makes the sound thread's loop break and makes
                // playResultSound and playAudio skip playback.
                mediaPlayer = null;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goToPKMain();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    /**
     * The share item only opens the dialog once a record has loaded, because the dialog is built
     * with that record.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("onOptionsItemSelected", item.getItemId() + "");
        switch (item.getItemId()) {
            case android.R.id.home:
                goToPKMain();
                break;
            case R.id.share_btn:
                if (pkRecord != null) {
                    showShareDialog();
                }
                break;
            default:
        }
        return (super.onOptionsItemSelected(item));
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing main screen in the task and removes the
     * activities above it rather than stacking a new copy, then this screen finishes.
     */
    private void goToPKMain() {
        Intent intent = new Intent(this, PKMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Runs only when both the record and the course are present, which both load paths reach last;
     * the resultShown and resultReady flags are set here but not read in this class.
     */
    private void setupResult() {
        if (pkRecord != null && course != null) {
            // Sound objects are created here, after data has loaded, because the display methods
            // below start animations that immediately start the sound thread.
            initSoundPool();
            Log.e(TAG, "---" + pkRecord.toString());
            // The list type is derived from the record and the current user's id; the outgoing
            // type means the challenge is still in progress, and every other type shows a final
            // result.
            if (PKRecordListType.OUTGOING_LIST_TYPE == PKRecordListType.getListType(pkRecord,
                    UserInfoCache.getInstance().getUserId())) {
                showOutgoingResult();
            } else {
                showIncomingResult();
            }
            resultShown = true;
            resultReady = false;
        }
    }

    /**
     * Fills the shared header: device image for the course category, the challenge info line, both
     * avatars and names. It works out which side of the record is the current user so that the
     * same record renders correctly for either participant.
     */
    private void bindPlayers() {
        if (pkRecord == null || course == null) {
            return;
        }
        deviceImage.setImageResource(TrainingHelper.getDeviceImgId(course.getCategoryId(), 1));
        final SpannableStringBuilder pkInfoTxt = buildPKInfoText();
        pkInfoText.setText(pkInfoTxt);
        // The current user is the sender when their id equals the record's from uid; every
        // me-or-mate choice in this class follows from this comparison.
        final boolean iAmFromUser = UserInfoCache.getInstance().getUserId() == pkRecord.getFrom_uid();
        final String myPicUrl = iAmFromUser ? pkRecord.getFrom_pic() : pkRecord.getTo_pic();
        final String matePicUrl = iAmFromUser ? pkRecord.getTo_pic() : pkRecord.getFrom_pic();
        if (!TextUtils.isEmpty(myPicUrl)) {
            Glide.with(this).load(myPicUrl).into(myPic);
        }
        if (!TextUtils.isEmpty(matePicUrl)) {
            Glide.with(this).load(matePicUrl).into(matePic);
        }
        myName.setText(R.string.me);
        myPic.setUserId(UserInfoCache.getInstance().getUserId());
        if (iAmFromUser) {
            mateName.setText(pkRecord.getTo_nickname());
            matePic.setUserId(pkRecord.getTo_uid());
        } else {
            mateName.setText(pkRecord.getFrom_nickname());
            matePic.setUserId(pkRecord.getFrom_uid());
        }
    }


    /**
     * Shows a challenge still in progress: the mate's score stays hidden as "?" and the text names
     * whose turn it is. The poke button appears only when the current user's side is done and the
     * opponent's is pending.
     */
    private void showOutgoingResult() {
        if (pkRecord == null || course == null) {
            return;
        }
        bindPlayers();

        String myScoreText = "";
        String mateScoreText = "";
        final boolean iamFromUser = UserInfoCache.getInstance().getUserId() == pkRecord.getFrom_uid();
        // whether the poke button is hidden
        boolean hideButton = false;
        // Only a result note below 2 fills the step switch; for any other note both texts stay
        // empty, so the bars show no text and no number.
        if (pkRecord.getRes_note() < 2) {
            switch (pkRecord.getCurr_step()) {
                case 1:
                    myScoreText = iamFromUser ? getString(R.string.not_complete) : "?";
                    mateScoreText = iamFromUser ? "?" : getString(R.string.not_complete);
                    hideButton = true;
                    break;
                case 2:
                    myScoreText = iamFromUser ? String.valueOf(pkRecord.getFrom_score()) : "?";
                    mateScoreText = iamFromUser ? "?" : getString(R.string.not_complete);
                    hideButton = !iamFromUser;
                    break;
                case 3:
                    myScoreText = iamFromUser ? getString(R.string.not_complete) : "?";
                    mateScoreText = iamFromUser ? "?" : String.valueOf(pkRecord.getTo_score());
                    hideButton = iamFromUser;
                    break;
                default:
                    break;
            }
        }

        // The texts above are already chosen from the user's point of view, and this mapping swaps
        // them again for a recipient. Traced per step, the final my score is the user's own score
        // or the not-complete text, and the mate score is "?". Example: recipient at step 3 with a
        // to score of 42 gives myScore "42" and mateScore "?".
        myScore = iamFromUser ? myScoreText : mateScoreText;
        mateScore = iamFromUser ? mateScoreText : myScoreText;
        playScoreAnimation();

        pkAgainButton.setVisibility(View.GONE);
        // Step 1 always hides the button; step 2 hides it for the recipient; step 3 hides it for
        // the sender; any other step leaves it visible.
        if (hideButton) {
            pokeButton.setVisibility(View.GONE);
        } else {
            pokeButton.setVisibility(View.VISIBLE);
        }
        winText.setTextSize(20);
        winText.setTextColor(context.getResources().getColor(R.color.gray));
        // Because winText now holds the turn text, onAnimationDone sees it as non-empty and leaves
        // it in place.
        winText.setText(buildTurnText());
    }

    /**
     * Shows a finished challenge. The result note chooses between a normal finish (step 4 compares
     * both scores) and endings where one side surrendered, timed out or rejected the challenge.
     * The chosen texts then feed the bar weights, the animation, the reviewed reporting and the
     * revenge button.
     */
    private void showIncomingResult() {
        if (pkRecord == null || course == null) {
            return;
        }
        bindPlayers();

        pokeButton.setVisibility(View.GONE);

        String myScoreText = "";
        String mateScoreText = "";
        String resultTxt = "";

        final boolean iamFromUser = UserInfoCache.getInstance().getUserId() == pkRecord.getFrom_uid();
        // Notes 0 and 1 fill results only at step 4; at any other step both scores and the result
        // text stay empty.
        if (pkRecord.getRes_note() < 2) {
            switch (pkRecord.getCurr_step()) {
                // Scores are compared as sender against recipient, then the win or lose text is
                // chosen for whichever side the current user is. Example: from 30 and to 20 reads
                // as a win for the sender and a loss for the recipient; equal scores give the draw
                // text.
                case 4:
                    myScoreText = String.valueOf(pkRecord.getFrom_score());
                    mateScoreText = String.valueOf(pkRecord.getTo_score());
                    if (pkRecord.getFrom_score() > pkRecord.getTo_score()) {
                        if (pkRecord.getFrom_uid() == UserInfoCache.getInstance().getUserId()) {
                            resultTxt = getString(R.string.you_win);
                            iWon = true;
                        } else {
                            resultTxt = getString(R.string.you_lose);
                        }
                    } else if (pkRecord.getFrom_score() < pkRecord.getTo_score()) {
                        if (pkRecord.getFrom_uid() == UserInfoCache.getInstance().getUserId()) {
                            resultTxt = getString(R.string.you_lose); // you lose
                            iWon = false;
                        } else {
                            resultTxt = getString(R.string.you_win);
                        }
                    } else {
                        resultTxt = getString(R.string.is_draw); // is_draw
                    }
                    break;
                default:
                    break;
            }
        } else if (pkRecord.getRes_note() == 2) {
            resultTxt = iamFromUser ? getString(R.string.you_win) : getString(R.string.you_lose);
            iWon = true;
            myScoreText = String.valueOf(pkRecord.getFrom_score());
            mateScoreText = context.getResources().getString(R.string.surrender);
        } else if (pkRecord.getRes_note() == 3) {
            resultTxt = iamFromUser ? getString(R.string.you_lose) : getString(R.string.you_win);
            iWon = false;
            myScoreText = context.getResources().getString(R.string.surrender);
            mateScoreText = String.valueOf(pkRecord.getTo_score());
        } else if (pkRecord.getRes_note() == 4) {
            resultTxt = iamFromUser ? getString(R.string.you_win) : getString(R.string.you_lose);
            iWon = true;
            myScoreText = String.valueOf(pkRecord.getFrom_score());
            mateScoreText = context.getResources().getString(R.string.timeout);

        } else if (pkRecord.getRes_note() == 5) {
            resultTxt = iamFromUser ? getString(R.string.you_lose) : getString(R.string.you_win);
            myScoreText = context.getResources().getString(R.string.timeout);
            mateScoreText = String.valueOf(pkRecord.getTo_score());
            iWon = false;
        } else if (pkRecord.getRes_note() == 6) {

            // A rejection shows both raw scores and a different message for each side, and leaves
            // iWon unchanged.
            resultTxt = iamFromUser ? getString(R.string.has_been_rejected) : getString(R.string.has_rejected);
            myScoreText = String.valueOf(pkRecord.getFrom_score());
            mateScoreText = String.valueOf(pkRecord.getTo_score());
        }


        // myScoreText and mateScoreText hold the sender-side and recipient-side values here, so
        // this maps them to the current user's view. Example: the recipient at step 4 with from 30
        // and to 20 gets myScore "20" and mateScore "30".
        myScore = iamFromUser ? myScoreText : mateScoreText;
        mateScore = iamFromUser ? mateScoreText : myScoreText;
        resultText = resultTxt;
        // The flags are reset and winText is cleared before the animation starts; onAnimationDone
        // then writes resultText only after both bars report and only into an empty view.
        myAnimDone = false;
        mateAnimDone = false;
        winText.setText(null);
        pkAgainButton.setVisibility(View.GONE);
        // Bar widths are set from the final score strings before any animation starts.
        updateScoreBars();

        // The losing check is taken from the text before any branch runs, so the green color below
        // applies on both paths.
        boolean iLose = context.getString(R.string.you_lose).equals(resultTxt);
        if (useNewTitle) {
            playScoreAnimation();
            // The reviewed value is 3 when the record was already marked reviewed, 2 when the
            // current user is the recipient, and 1 otherwise. It is stored on the record, pushed
            // to local listeners through the event bus, and reported to the server.
            int reviewed = 1;
            if (pkRecord.getReviewed() > 0) {
                reviewed = 3;
            } else if (!iamFromUser) {
                reviewed = 2;
            }
            // The local record is changed before the event is posted, so listeners receive the
            // updated reviewed value.
            pkRecord.setReviewed(reviewed);
            new MoveItPushMsgDao(VirgoApp.getInstance()).updatePKSelfComplete(pkRecord.getPk_id());
            de.greenrobot.event.EventBus.getDefault().post(new PKRecordUpdateEvent(pkRecord));
            reportReviewed(pkRecord.getPk_id());
        } else {
            myScoreBar.setPercent(1);
            mateScoreBar.setPercent(1);
            winText.setText(resultTxt);
            if (context.getString(R.string.you_lose).equals(resultTxt) && !iamFromUser) {
                pkAgainButton.setVisibility(pkRecord.getRevenge() == 0 ? View.VISIBLE : View.GONE);
            } else {
                pkAgainButton.setVisibility(View.GONE);
            }
        }
        if (iLose) {
            winText.setTextColor(context.getResources().getColor(R.color.green_color));
        }
    }

    /**
     * Numeric scores become animation targets and any other text is shown directly on its bar; -1
     * is passed where no target applies. Each bar's end callback reports with its own id, 0 for
     * mine and 5 for the mate's, and the sound loop starts alongside.
     */
    private void playScoreAnimation() {
        int myScoreNum = -1;
        int mateScoreNum = -1;
        boolean myScoreValid = isNumeric(myScore);
        boolean mateScoreValid = isNumeric(mateScore);

        // Only one bar gets a number: mine when my score is numeric, otherwise the mate's if it is
        // numeric.
        if (myScoreValid) {
            myScoreNum = Integer.parseInt(myScore);
            mateScoreBar.setText(mateScore);
        } else {
            if (mateScoreValid) {
                mateScoreNum = Integer.parseInt(mateScore);
            }
            myScoreBar.setText(myScore);
        }

        // 0: my score bar finished, 5: mate score bar finished
        myScoreBar.playAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationDone(0);
            }
        }, myScoreNum);
        mateScoreBar.playAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationDone(5);
            }
        }, mateScoreNum);

        // Starts at the same time as the animations, so the ticks follow the bars while they grow.
        startSoundLoop();

    }

    /**
     * Chooses a tick interval from the larger numeric score and runs a background thread. The
     * thread plays the tick until both bars report done, then plays the result clip; with no
     * positive score it skips the ticks.
     */
    private void startSoundLoop() {
        int myScoreNum = 0;
        int mateScoreNum = 0;
        boolean myScoreValid = isNumeric(myScore);
        boolean mateScoreValid = isNumeric(mateScore);

        if (myScoreValid && mateScoreValid) {
            myScoreNum = Integer.parseInt(myScore);
            mateScoreNum = Integer.parseInt(mateScore);
        } else if (myScoreValid) {
            myScoreNum = Integer.parseInt(myScore);
        } else if (mateScoreValid) {
            mateScoreNum = Integer.parseInt(mateScore);
        }

        // A non-numeric score counts as 0 here, so only numeric scores decide the tick rate.
        final int max = Math.max(myScoreNum, mateScoreNum);
        // A larger score gives faster ticks; no numeric score gives one tick per second. Example:
        // a max of 50 gives 1000 / 50 = 20 ms, equal to minDelay and so kept; a max of 100 gives
        // 10 ms, below the bound, so 30 ms is used.
        int delay = max == 0 ? 1000 : 1000 / max;
        if (delay < minDelay) {
            delay = 30;
        }

        final int theDelay = delay;
        // The thread reads the animation flags that UI-thread callbacks write, and checks
        // mediaPlayer on each pass so onDestroy's null ends the loop.
        soundThread = new Thread() {
            @Override
            public void run() {
                if ((isNumeric(myScore) && Integer.parseInt(myScore) > 0)
                        || (isNumeric(mateScore) && Integer.parseInt(mateScore) > 0)) {
                    // Loops until both bars have reported done through onAnimationDone.
                    while (!myAnimDone || !mateAnimDone) {
                        if (mediaPlayer != null) {
                            soundPool.play(soundId, 1, 1, 0, 0, 1);
                        } else {
                            break;
                        }
                        try {
                            if (!myAnimDone || !mateAnimDone) {
                                sleep(theDelay);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after the loop ends, whether both animations finished or the player was
                    // released.
                    playResultSound();
                } else {
                    playResultSound();
                }
            }
        };

        soundThread.start();
    }

    /**
     * Maps the result text to an asset clip: the lose text to the lose clip, and both win and draw
     * to the win clip. Outgoing results never set resultText, so no clip plays for them.
     */
    private void playResultSound() {
        String resultSound = null;
        if (context.getString(R.string.you_lose).equals(resultText))
            resultSound = "you_lose.ogg";
        else if (context.getString(R.string.you_win).equals(resultText)) {
            resultSound = "you_win.ogg";
        } else if (context.getString(R.string.is_draw).equals(resultText)) {
            resultSound = "you_win.ogg";
        }

        if (resultSound != null && mediaPlayer != null) {
            // The revenge button appears only after the clip ends, and only for a recipient who
            // lost on a record with revenge still 0.
            playAudio(resultSound, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    final boolean iamFromUser = UserInfoCache.getInstance().getUserId() == pkRecord.getFrom_uid();
                    if (context.getString(R.string.you_lose).equals(resultText) && !iamFromUser) {
                        pkAgainButton.setVisibility(pkRecord.getRevenge() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        pkAgainButton.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Splits the row between the two bars by layout weight. A non-numeric score on either side
     * gives 0.5 each; equal scores give 1 each. A zero on one side gives that side 0.1 and the
     * other 0.9, and otherwise the weight is proportional to the score. Example: 30 and 10 give 30
     * / 40 = 0.75 and 0.25.
     */
    private void updateScoreBars() {
        float myWeight = 0.5f;
        float mateWeight = 1;
        if (!isNumeric(myScore)) {
            mateWeight = 1 - myWeight;
        } else if (!isNumeric(mateScore)) {
            mateWeight = 0.5f;
            myWeight = 1 - mateWeight;
        } else {
            int my = Integer.parseInt(myScore);
            int mate = Integer.parseInt(mateScore);
            if (my == mate) {
                mateWeight = myWeight = 1;

            } else if (my == 0) {
                myWeight = 0.1f;
                mateWeight = 1 - myWeight;// 0.9f;
            } else if (mate == 0) {
                mateWeight = 0.1f;
                myWeight = 1 - mateWeight; // 0.9f;
            } else {
                // The zero cases are handled above, so both scores here are positive and the sum
                // is non-zero.
                myWeight = my * 1f / (my + mate);
                mateWeight = 1 - myWeight;
            }
        }

        // Zero width with a weight lets the parent LinearLayout share its width between the bars
        // by these weights.
        myScoreBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, myWeight));
        mateScoreBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, mateWeight));


    }


    /**
     * Ids 0 and 5 match the callbacks set in playScoreAnimation. When both bars are done, the
     * result text is shown and pulsed, but only if winText is still empty, so turn text set by
     * showOutgoingResult is kept.
     */
    private void onAnimationDone(int id) {
        if (id == 0) {
            myAnimDone = true;
        } else if (id == 5) {
            mateAnimDone = true;
        }
        if (mateAnimDone && myAnimDone && winText.getText().toString().isEmpty()) {
            winText.setText(resultText);
            ViewAnimations.pulseAndRestore(winText, 3, null);
        }
    }


    /**
     * Returns null when the record or course is missing or the type is not 1 or 2, which leaves
     * the info line blank. For types 1 and 2 the parameter is formatted as a short duration,
     * inserted with the course name, and both parts are colored white at their first occurrence in
     * the formatted text.
     */
    private SpannableStringBuilder buildPKInfoText() {
        if (pkRecord == null || course == null) {
            return null;
        }

        int type = pkRecord.getProj_type();
        int param = pkRecord.getProj_param();
        String paramTxt = null;
        String nameTxt = course.getName() == null ? "" : course.getName();
        if (type == 1 || type == 2) {
            paramTxt = DateUtils2.formatDurationAbbr(param);
            String format = getString(R.string.pk_info_format_1);
            String text = String.format(format, paramTxt, nameTxt);
            // indexOf finds the first match, so if the formatted duration also appears earlier in
            // the template, the span lands on that earlier copy.
            final int paramIndex = text.indexOf(paramTxt);
            final int paramLen = paramTxt.length();
            final int nameIndex = text.indexOf(nameTxt);
            final int nameLen = nameTxt.length();

            final SpannableStringBuilder pkInfoText = new SpannableStringBuilder(text);
            int colorValue = VirgoApp.getInstance().getResources().getColor(R.color.white);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(colorValue);
            pkInfoText.setSpan(colorSpan1, paramIndex, paramIndex + paramLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            colorSpan1 = new ForegroundColorSpan(colorValue);
            pkInfoText.setSpan(colorSpan1, nameIndex, nameIndex + nameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return pkInfoText;
        } else {
            return null;
        }
    }

    /**
     * Accepts only strings made entirely of ASCII digits, so "007" passes while "?", "-3" and ""
     * fail. Callers then use Integer.parseInt, which throws NumberFormatException for digit
     * strings beyond the int range.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        // The * would also match an empty string, which is why the empty check comes first.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Synchronized with onDestroy's block on the same monitor. It resets the player, loads the
     * named asset clip, prepares it synchronously and starts it, and does nothing once the player
     * has been released to null.
     */
    public synchronized void playAudio(String file, MediaPlayer.OnCompletionListener listener) {
        try {
            if (mediaPlayer != null) {
                Log.e(TAG, "---------media position:" + mediaPlayer.getCurrentPosition());
                // Reset returns the player to its idle state, so a new data source can be set
                // after an earlier clip.
                mediaPlayer.reset();
                AssetFileDescriptor descriptor = assets.openFd(file);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mediaPlayer.prepare();
                if (listener != null) {
                    mediaPlayer.setOnCompletionListener(listener);
                }
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server that this challenge was viewed; both success and failure are only logged,
     * and no retry is made.
     */
    private void reportReviewed(final int pkId) {
        VolleyRequestManager.addRequest(new SetReviewedRequest(pkId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onSetReviewedResponse((SetReviewedResponse) response);
            }

            public void onSetReviewedResponse(SetReviewedResponse response) {
                Log.e(TAG, response.toString());
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "set reviewd failed for pk_id:" + pkId + " " + error);
            }
        }));
    }

    /**
     * Requests a rematch based on the current record, sending the current time in seconds, the
     * activity id and the old challenge id. The dialog's retry button calls this method again with
     * the same record.
     */
    private void requestRevenge() {
        if (pkRecord == null) {
            Log.e(TAG, "--revenge-pk is null");
            return;
        }

        final int oldId = pkRecord.getPk_id();
        // The timestamp is in whole seconds, cast to int.
        int now = (int) (System.currentTimeMillis() / 1000);
        final long activityId = pkRecord.getActivity_id();
        // The progress and failure dialog is created once and then shared; requestPoke builds the
        // same field, so whichever action runs first fixes the failure text and retry action.
        if (requestDialog == null) {
            requestDialog = new MaterialDialogManager.Builder(this).setProgressText(getString(R.string.requesting))
                    .setFailureText(getString(R.string.pk_again_failure)).setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            requestRevenge();
                        }
                    }).build();
        }
        requestDialog.showProgress();
        // now, activityId, pk id
        VolleyRequestManager.addRequest(new StartRandomPKRequest(now, activityId, oldId,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onStartPkResponse((StartPKResponse) response);
                    }

                    public void onStartPkResponse(StartPKResponse response) {
                        Log.e(TAG, "-----revenge response:" + response.toString());
                        // An error code of 0 means success: the record is marked as revenged so
                        // the button does not return, the push message is updated, and listeners
                        // get the changed record.
                        if (response.getErrCode() == 0) {
                            requestDialog.dismissAll();
                            Toast.makeText(context, R.string.pk_again_success, Toast.LENGTH_SHORT).show();
                            pkRecord.setRevenge(1);
                            ViewAnimations.fadeOut(pkAgainButton, 400);
                            new MoveItPushMsgDao(VirgoApp.getInstance()).updatePKSelfComplete(pkRecord.getPk_id());
                            de.greenrobot.event.EventBus.getDefault().post(new PKRecordUpdateEvent(pkRecord));
                        } else {
                            requestDialog.showResult();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestDialog.showResult();
            }
        }));
    }

    /**
     * Sends a reminder to the opponent, allowing at most one per 21600 seconds (six hours) after
     * the record's last poke time. The button is disabled while this runs and enabled again on
     * every exit path.
     */
    private void requestPoke() {
        if (pkRecord == null) {
            Log.e(TAG, "pkrecord is null");
            return;
        }
        pokeButton.setEnabled(false);
        final int now = (int) (System.currentTimeMillis() / 1000);
        int pkId = pkRecord.getPk_id();
        // Integer division counts the elapsed six-hour blocks. Example: 10000 seconds since the
        // last poke gives 0 and shows the already-poked message; 30000 seconds gives 1 and sends
        // the request.
        int index = (now - pkRecord.getPoke_time()) / 21600;
        if (index == 0) {
            Toast.makeText(getApplicationContext(), R.string.has_poked, Toast.LENGTH_SHORT).show();
            pokeButton.setEnabled(true);
            return;
        }
        if (requestDialog == null) {
            requestDialog = new MaterialDialogManager.Builder(this).setProgressText(getString(R.string.requesting))
                    .setFailureText(getString(R.string.start_failure)).setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            requestPoke();
                        }
                    }).build();
        }
        requestDialog.showProgress();
        VolleyRequestManager.addRequest(new PokeRequest(pkId, now, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                onPokeResponse((PokeResponse) response);
            }

            public void onPokeResponse(PokeResponse response) {
                // A not-allowed error is treated like success, so the local poke time still moves
                // to now and the next six-hour block starts from this attempt.
                if (response.getErrCode() == ErrCode.OK.Code() || response.getErrCode() == ErrCode.OPER_NOTALLOW.Code()) {
                    pkRecord.setPoke_time(now);
                    Toast.makeText(context.getApplicationContext(), R.string.poke_success, Toast.LENGTH_SHORT).show();
                }
                pokeButton.setEnabled(true);
                requestDialog.dismissAll();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pokeButton.setEnabled(true);
                requestDialog.showResult();
            }
        }));
    }

    /**
     * Returns the whose-turn text with the opponent's nickname in brackets and colored with the
     * main color; the opponent is the recipient when the current user sent the challenge,
     * otherwise the sender.
     */
    private SpannableStringBuilder buildTurnText() {
        if (pkRecord == null) {
            return null;
        } else {
            final boolean iAmFrom = pkRecord.getFrom_uid() == UserInfoCache.getInstance().getUserId();
            String turnName = iAmFrom ? pkRecord.getTo_nickname() : pkRecord.getFrom_nickname();
            // The brackets are part of the searched text, so the span covers both the name and its
            // brackets.
            String turnNameText = String.format("[ %s ]", turnName);
            String turnText = String.format(getString(R.string.pk_turn), turnNameText);
            final int index = turnText.indexOf(turnNameText);
            final int len = turnNameText.length();
            final SpannableStringBuilder turnSpan = new SpannableStringBuilder(turnText);
            int colorValue = VirgoApp.getInstance().getResources().getColor(R.color.default_main_color);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(colorValue);
            turnSpan.setSpan(colorSpan1, index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return turnSpan;
        }
    }

    /**
     * Forwarding to the callback manager lets the share dialog's callbacks receive the share
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The share dialog is built once with the record as it was on first use and then reused.
     */
    private void showShareDialog() {
        if (shareMenu == null) {
            shareMenu = new ChallengeShareDialog(this, pkRecord);
        }
        shareMenu.show();
    }

    /**
     * Hands the supplied record to the helper for saving with no callback.
     */
    private void shareRecord() {
        Record r = recordToSave;
        // Clearing the field first means onSaveInstanceState will not store it again, so a
        // recreated activity does not save it a second time.
        recordToSave = null;
        RecordHelper.saveRecord(this, r, null);
    }

    /**
     * Course presenter callback: the first course in a non-empty list is taken, and the chain
     * continues to setupResult; an empty or null list leaves the screen unfilled.
     */
    @Override
    public void onGetCourses(List<Course> result) {
        if (result != null && !result.isEmpty()) {
            course = result.get(0);
            setupResult();
        }
    }

    /**
     * Record presenter callback: stores the record and continues the chain to loadCourse; a null
     * record stops the chain.
     */
    @Override
    public void onGetRecord(PKRecord record) {
        if (record != null) {
            pkRecord = record;
            loadCourse();
        }
    }

    @Override
    public void showProgressDialog() {
        if (loadingHelper != null) {
            loadingHelper.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    /**
     * Shows the error message with a retry action that repeats the failed presenter request,
     * reading the id from the first argument.
     */
    @Override
    public void showError(final RequestCode code, ErrCode err, final Object... args)

    {
        Snackbar.make(toolbarTitle, err.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both retries expect args[0] to be an Integer id; the course case falls
                        // through into the empty default, which does nothing.
                        switch (code) {
                            case GET_PK_RECORD_BY_ID: {
                                pkRecordLoader.requestPkRecordById((Integer) args[0]);
                            }
                            break;
                            case GET_COURSE: {
                                courseLoader.loadCourseById(((Integer) args[0]).intValue());
                            }
                            default:
                                ;
                        }
                    }
                }).show();
    }

    /**
     * Opens the preview screen with a one-item course list starting at position 0; it does nothing
     * until a course has loaded.
     */
    private void openVideoPreview() {
        if (course == null)
            return;
        Intent intent = new Intent(this, VideoPreViewActivity.class);
        Bundle b = new Bundle();
        ArrayList<Course> cs = new ArrayList<Course>();
        cs.add(course);
        b.putParcelableArrayList("courselist", cs);
        b.putString("coursetitle", course.getName());
        b.putInt("courseinitposition", 0);
        intent.putExtras(b);
        startActivity(intent);
    }

}
