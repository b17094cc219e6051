/*
 * Shows a PK record for one course, lets the user accept or surrender it, and plays a looping
 * preview of the course video. The record and course come from saved state or intent extras.
 * Whichever is missing is fetched through the two presenters, whose callbacks onGetRecord and
 * onGetCourses continue the chain loadPkRecord → loadCourse → prepareVideo. prepareVideo starts
 * the preview, wires the buttons and binds both players' names and avatars. OK hands the course
 * and record to PKingActivity. Surrender asks for confirmation, sends a reject request and returns
 * to PKMainActivity.
 */
package com.obmevia.virgo.ui.activity.pk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.event.PKRecordUpdateEvent;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.RejectPKRequest;
import com.obmevia.virgo.net.pk.RejectPKResponse;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgo.ui.widget.TextureVideoView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.tong.rainstorm.core.RainstormException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.CoursePresenter;
import app.ui.adapter.CourseView;
import app.ui.adapter.FilePaths;
import com.bumptech.glide.Glide;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PkRecordItemView;
import app.ui.adapter.PkRecordPresenter;
import app.ui.adapter.TaskListener;
import com.android.volley.Response;
import app.ui.adapter.MaterialDialogManager;

/**
 * Implements PkRecordItemView and CourseView because both presenters are built with this activity
 * as their view. Their loaders call back into onGetRecord, onGetCourses, the progress-dialog
 * methods and showError.
 */
public class PkConfirmActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, PkRecordItemView, CourseView {

    private String tag = PkConfirmActivity.class.getSimpleName();
    private TextView toolbarTitle;
    private NetworkProgressDialog progressDialog;
    private PkRecordPresenter recordPresenter;
    private CoursePresenter coursePresenter;
    private Context context;
    /**
     * Used only when no PKRecord object was passed in; 0 means there is no id to fetch.
     */
    private int pkRecordId;
    private RelativeLayout previewVideoMask;
    private TextureVideoView previewVideo;
    private Course course;
    private PKRecord pkRecord;
    private TextView myName;
    private CircleImageView myPic;
    private CircleImageView matePic;
    private TextView mateName;
    private TextView pkInfo;
    private Button surrenderBtn;
    private Button okBtn;
    private ImageView infoBtn;
    private ImageView deviceImg;
    private View pkTitleParent;
    /**
     * Built on the first surrender tap and then reused, both for the confirmation and for
     * rejectPk's progress and failure states.
     */
    private MaterialDialogManager confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.pk_confirm_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the preview video loops.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // Saved state wins over the intent. In both sources a full PKRecord is preferred over a
        // bare id, so the id is read only when no record is present.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("pk_course")) {
                course = savedInstanceState.getParcelable("pk_course");
            }
            if (savedInstanceState.containsKey("pk_record")) {
                pkRecord = savedInstanceState.getParcelable("pk_record");
            } else if (savedInstanceState.containsKey("pk_record_id")) {
                pkRecordId = savedInstanceState.getInt("pk_record_id");
            }
        } else {
            Intent intent = getIntent();
            if (intent.hasExtra("pk_course")) {
                course = intent.getParcelableExtra("pk_course");
            }
            if (intent.hasExtra("pk_record")) {
                pkRecord = intent.getParcelableExtra("pk_record");
            } else if (intent.hasExtra("pk_record_id")) {
                // A default of 0 means "no id"; loadPkRecord only requests a record when the id is
                // above 0.
                pkRecordId = intent.getIntExtra("pk_record_id", 0);
            }
            // Marks the push message that opened this screen as read. This runs only on first
            // creation, never on restore.
            if (intent.hasExtra("notification_id")) {
                long id = intent.getLongExtra("notification_id", -1);
                MoveItPushMsgDao dao = new MoveItPushMsgDao(this);
                dao.read(id);
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.new_pk);
        toolbarTitle.setTextSize(18);

        pkTitleParent = findViewById(R.id.pk_title_parent);
        deviceImg = (ImageView) findViewById(R.id.device_img);
        previewVideo = (TextureVideoView) findViewById(R.id.preview_video);
        previewVideoMask = (RelativeLayout) findViewById(R.id.preview_video_mask);
        myPic = (CircleImageView) findViewById(R.id.my_pic);
        myName = (TextView) findViewById(R.id.my_name);
        matePic = (CircleImageView) findViewById(R.id.mate_pic);
        mateName = (TextView) findViewById(R.id.mate_name);
        pkInfo = (TextView) findViewById(R.id.pk_info);
        surrenderBtn = (Button) findViewById(R.id.surrend_btn);
        okBtn = (Button) findViewById(R.id.ok_btn);
        infoBtn = (ImageView) findViewById(R.id.info_btn);
        // The presenters must exist before loadPkRecord, because it may call either of them
        // straight away.
        progressDialog = NetworkProgressDialog.create(this);
        coursePresenter = new CoursePresenter(this, this);
        recordPresenter = new PkRecordPresenter(this, this);
        loadPkRecord();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (course != null) {
            outState.putParcelable("pk_course", course);
        }
        // Mirrors onCreate's preference so a restore reuses the loaded record instead of fetching
        // it again. The id is saved only when no record was loaded yet.
        if (pkRecord != null) {
            outState.putParcelable("pk_record", pkRecord);
        } else if (pkRecordId > 0) {
            outState.putInt("pk_record_id", pkRecordId);
        }
    }

    /**
     * With neither a record nor an id above 0, nothing loads. The views stay unbound and the
     * buttons get no listeners. Otherwise the record path continues in onGetRecord, or directly in
     * loadCourse when the record is already known.
     */
    private void loadPkRecord() {
        if (pkRecord == null) {
            if (pkRecordId > 0) {
                // 根据pkRecordId获取PKRecord
                recordPresenter.requestPkRecordById(pkRecordId);
            }
        } else {
            loadCourse();
        }
    }

    /**
     * The course is looked up by the record's course id and arrives in onGetCourses. When both
     * course and record are null, nothing happens.
     */
    private void loadCourse() {
        if (course == null) {
            // 根据PKRecord的课程id获取课程信息
            if (pkRecord != null) {
                coursePresenter.loadCourseById(pkRecord.getCourse_id());
            }
        } else {
            prepareVideo();
        }
    }

    /**
     * Requires a non-null course. The button wiring and binding after the if/else run at once,
     * without waiting for a download. A failed download only leaves the mask over the video; the
     * buttons still work.
     */
    private void prepareVideo() {
        if (!FilePaths.fileExists(this, course.getVideo_url())) {
            NetworkSourceManager.getInstance().downloadSource(course.getVideo_url(), new TaskListener() {
                @Override
                public void onStart() {
                    // 开始下载资源文件
                }

                @Override
                public void onProgress(long totalSize, long downloadSize, int percent) {
                    // 资源文件下载进度
                }

                @Override
                public void onSuccess(Object object) {
                    // 资源文件下载完成
                    playPreview(course);
                }

                @Override
                public void onFailed(RainstormException ex) {
                    // 资源文件下载失败
                }
            });
        } else {
            playPreview(course);
        }

        // Listeners are attached only here, so the buttons stay inert until both the record and
        // the course are loaded.
        okBtn.setOnClickListener(this);
        surrenderBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        bindPkInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_btn:
                openVideoPreview();
                break;
            case R.id.ok_btn:
                // 开始pk
                startPking(course, pkRecord);
                break;
            case R.id.surrend_btn:
                // 重申对话框
                showSurrenderDialog();
                break;
            default:
                break;
        }
    }

    private void bindPkInfo() {
        if (pkRecord == null || course == null) {
            return;
        }
        // The device picture is picked from the course's category.
        deviceImg.setImageResource(TrainingHelper.getDeviceImgId(course.getCategoryId(), 1));
        // 显示双方头像和名字
        long userId = UserInfoCache.getInstance().getUserId();
        String actName = String.format(getString(R.string.pk_act_format),
                (userId == pkRecord.getFrom_uid() ? pkRecord.getTo_nickname() : pkRecord.getFrom_nickname())
                , TrainingHelper.getCourseName(this, course));
        // The current user is the sender when their id equals from_uid; the "from" fields are then
        // "mine" and the "to" fields the mate's, otherwise the reverse. Example: userId 7,
        // from_uid 7, to_uid 9 gives myPic from_pic and the mate to_pic, to_nickname and id 9.
        boolean isMineRequest = (userId == pkRecord.getFrom_uid());
        String myPicUrl = isMineRequest ? pkRecord.getFrom_pic() : pkRecord.getTo_pic();
        String matePicUrl = isMineRequest ? pkRecord.getTo_pic() : pkRecord.getFrom_pic();
        // An empty URL skips loading and leaves the view's layout image in place.
        if (!TextUtils.isEmpty(myPicUrl)){
            Glide.with(context).load(myPicUrl).into(myPic);
        }
        if (!TextUtils.isEmpty(matePicUrl)) {
            Glide.with(context).load(matePicUrl).into(matePic);
        }
        pkInfo.setText(buildPkInfoText());
        myName.setText(R.string.me);
        myPic.setUserId(UserInfoCache.getInstance().getUserId());
        if (isMineRequest) {
            mateName.setText(pkRecord.getTo_nickname());
            matePic.setUserId(pkRecord.getTo_uid());
        } else {
            mateName.setText(pkRecord.getFrom_nickname());
            matePic.setUserId(pkRecord.getFrom_uid());
        }
    }

    /**
     * 显示重申对话框
     */
    private void showSurrenderDialog() {
        // The positive callback is fixed when the dialog is first built, so later shows of this
        // dialog still lead to rejectPk.
        if (confirmDialog == null) {
            MaterialDialogManager.Builder builder = new MaterialDialogManager.Builder(this);
            builder.setFailureText(getString(R.string.surrender_confirm));
            builder.setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // 拒绝应战
                    rejectPk();
                }
            });
            confirmDialog = builder.build();
        }
        confirmDialog.showResult();
    }

    /**
     * 拒绝应战
     */
    private void rejectPk() {
        if (pkRecord == null) {
            return;
        }
        PKRecord record = pkRecord;
        // Switches the shared confirm dialog into a progress state. On a network error it is shown
        // again with the commit-failure text.
        confirmDialog.setProgressText(getString(R.string.requesting));
        confirmDialog.setFailureText(getString(R.string.commit_failure));
        confirmDialog.showProgress();
        RejectPKRequest request = new RejectPKRequest(record.getPk_id(), 2,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        RejectPKResponse rejectResponse = (RejectPKResponse) response;
                        // Only an OK error code updates the local push message and posts a
                        // PKRecordUpdateEvent. The dialog is dismissed and the screen leaves for
                        // PKMainActivity whatever code comes back.
                        if (rejectResponse.getErrCode() == ErrCode.OK.Code()) {
                            MoveItPushMsgDao dao = new MoveItPushMsgDao(VirgoApp.getInstance());
                            dao.updatePKSelfComplete(pkRecord.getPk_id());
                            EventBus.getDefault().post(new PKRecordUpdateEvent(pkRecord));
                        }
                        confirmDialog.dismissAll();
                        startPkMain();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error keeps the user on this screen.
                confirmDialog.showResult();
            }
        });
        VolleyRequestManager.addRequest(request);
    }

    /**
     * 开始pking
     */
    private void startPking(Course course, PKRecord pkRecord) {
        // Both fields are passed as parcelables. finish() stops Back from returning to this
        // confirmation.
        Intent intent = new Intent(this, PKingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("pk_course", course);
        bundle.putParcelable("pk_record", pkRecord);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void startPkMain() {
        Intent intent = new Intent(this, PKMainActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, a PKMainActivity already on the stack has the activities
        // above it cleared. That existing instance receives the intent instead of a new one being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The mask covers the video until the player reports it is prepared, so no blank frame shows.
     * Looping keeps the preview running until the screen closes.
     */
    private void playPreview(Course course) {
        if (course != null) {
            String path = FilePaths.getCourseVideoPath(this, course);
            previewVideo.setDataSource(Uri.fromFile(new File(path)));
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
     * Only proj types 1 and 2 produce text; any other type returns null, which setText shows as
     * empty. proj_param is formatted as a duration, and both the duration and the course name are
     * coloured white. Spans are placed at the first occurrence of each string. Example: a duration
     * of length 4 found at index 3 spans 3 to 7. A null name becomes "", and indexOf("") is 0,
     * giving a zero-length span.
     */
    private SpannableStringBuilder buildPkInfoText() {
        if (pkRecord == null || course == null) return null;
        int projType = pkRecord.getProj_type();
        int projParam = pkRecord.getProj_param();
        SpannableStringBuilder ssb = null;
        if (projType == 1 || projType == 2) {
            String duration = DateUtils2.formatDurationAbbr(projParam);
            String courseNameStr = course.getName() == null ? "" : course.getName();
            String pkText = String.format(getString(R.string.pk_info_format_1), duration, courseNameStr);
            final int start = pkText.indexOf(duration);
            final int end = start + duration.length();
            final int courseNameStart = pkText.indexOf(courseNameStr);
            final int courseNameEnd = courseNameStart + courseNameStr.length();
            ssb = new SpannableStringBuilder(pkText);
            int color = VirgoApp.getInstance().getResources().getColor(R.color.white);
            ssb.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(color), courseNameStart, courseNameEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The toolbar's home item closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the selected item's id before handling it.
        Log.d("onOptionsItemSelected", item.getItemId() + "");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // The superclass still gets the item after finish().
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGetCourses(List<Course> courseList) {
        // Only the first course of the result is used. A null or empty list stops the chain here.
        if (courseList != null && !courseList.isEmpty()) {
            course = courseList.get(0);
            prepareVideo();
        }
    }

    @Override
    public void onGetRecord(PKRecord record) {
        // A null record is ignored, so nothing further loads.
        if (record != null) {
            pkRecord = record;
            loadCourse();
        }
    }

    @Override
    public void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The Snackbar's Retry repeats the failed request, reading params[0] as the int id. For
     * example, GET_COURSE with params[0] = 12 calls loadCourseById(12). Other request codes show
     * the message only, and retry does nothing for them.
     */
    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... params) {
        Snackbar.make(toolbarTitle, errCode.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (requestCode) {
                            case GET_PK_RECORD_BY_ID:
                                recordPresenter.requestPkRecordById((int) params[0]);
                                break;
                            case GET_COURSE:
                                coursePresenter.loadCourseById((int) params[0]);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Opens the preview list holding just this course, starting at position 0. It does nothing
     * until the course has loaded.
     */
    private void openVideoPreview() {
        if (course == null) return;
        Intent intent = new Intent(this, VideoPreViewActivity.class);
        Bundle extras = new Bundle();
        ArrayList<Course> coursesList = new ArrayList<>();
        coursesList.add(course);
        extras.putParcelableArrayList("courselist", coursesList);
        extras.putString("coursetitle", course.getName());
        extras.putInt("courseinitposition", 0);
        intent.putExtras(extras);
        startActivity(intent);
    }

}
