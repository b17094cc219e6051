/*
 * A setup step that loads a training plan, fetches the courses used by every step of the plan's
 * days, downloads any missing course video and voice files, and then opens StartAssessmentActivity
 * for the plan's first day. onCreateView starts the chain with planPresenter.loadCourseById. The
 * plan presenter answers through onGetPlanDetail, which builds a comma-joined course id list for
 * coursePresenter. The course presenter answers through onGetCourses, which leads into
 * beginDownload. The downloadFinished flag is the state shared across these steps: errors and a
 * finished or unneeded download set it, and goNext acts only when it is set. If data is still
 * missing at that point, gotoTrainingActivity clears the flag and restarts the chain.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.net.training.DayDetail;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.assessment.StartAssessmentActivity;
import com.tong.rainstorm.core.RainstormException;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.CoursePresenter;
import app.ui.adapter.CourseLoader;
import app.ui.adapter.CourseQuery;
import app.ui.adapter.CourseView;
import app.ui.adapter.FilePaths;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PlanDetailView;
import app.ui.adapter.ProgressView;
import app.ui.adapter.TaskListener;
import app.ui.adapter.TrainingPlanPresenter;

public class AssessmentFragment extends OobBaseFragment implements CourseView, PlanDetailView {

    /**
     * The plan, its days, the fetched courses and the first day are all filled in by presenter
     * callbacks; gotoTrainingActivity needs plan, dayDetail and courses to be non-null.
     */
    private Plan plan;
    private List<DayDetail> dayDetails;
    private List<Course> courses;
    private DayDetail dayDetail;

    private CourseQuery planPresenter;
    private CourseLoader coursePresenter;

    private NetworkProgressDialog progressDialog;
    /**
     * Set when nothing is left to download or a load failed; until then goNext ignores taps.
     */
    private boolean downloadFinished = false;
    /**
     * An optional progress sink; every use is null-checked, so the fragment works without it.
     */
    private ProgressView listener;

    /**
     * Call this before onCreateView, because that method is where showProgress is first called.
     */
    public void setListener(ProgressView listener) {
        this.listener = listener;
    }

    @Override
    public void goNext() {
        if (downloadFinished) {
            gotoTrainingActivity();
        }
    }

    /**
     * skipCallback is inherited; when it is null, skipping does nothing.
     */
    @Override
    public void goSkip() {
        if (this.skipCallback != null) {
            skipCallback.dismiss();
        }
    }

    public static AssessmentFragment newInstance() {
        return new AssessmentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_accessment, container, false);
        planPresenter = new TrainingPlanPresenter(getContext(), this);
        coursePresenter = new CoursePresenter(getContext(), this);
        // Starts the load chain; the result arrives through onGetPlanDetail, or through showError
        // on failure.
        planPresenter.loadCourseById(1);
        if(listener!=null){
            listener.showProgress();
        }
        return contentView;
    }

    private void onDayDetailReady() {
    }

    private void gotoTrainingActivity() {
        Log.e("AssessmentFragment","gotoTrainingActivity");
        // All three pieces must be present; if any is missing, the whole chain is rerun instead of
        // starting the activity.
        if (plan != null && dayDetail != null && courses != null) {
            Intent intent = new Intent(getContext(), StartAssessmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("plan", plan);
            // The raw cast requires getStepList to return an ArrayList at run time; any other List
            // type throws ClassCastException.
            bundle.putParcelableArrayList("plan_step_key",
                    (ArrayList) dayDetail.getStepList());
            bundle.putParcelable("plan_day_item_key", dayDetail.getDayItem());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            // The host activity is finished, so going back does not return to this setup flow.
            getActivity().finish();
        } else {
            // Taps are ignored again until the rerun chain ends.
            downloadFinished = false;
            planPresenter.loadCourseById(1);
        }
    }

    /**
     * Requires plan to be non-null, since the owner id is needed for each video check and URL. It
     * collects one URL per missing file. For example, with one course whose video is cached and
     * whose voice file is missing, plus a second course with nothing cached and an empty voice
     * URL, the list holds the first course's voice URL and the second course's video URL.
     */
    private void beginDownload(List<Course> coursesList) {
        Log.e("AssessmentFragment","beginDownLoad");
        List<String> listUrls = new ArrayList<>();
        for (Course course : coursesList) {
            boolean hasIndexedFile = FilePaths.hasIndexedVideo(getContext(), course,
                    plan.getOwnerId());
            if (!hasIndexedFile) {
                listUrls.add(FilePaths.getIndexedVideoUrl(course, plan.getOwnerId()));
            }

            // A voice file is queued only when the course has a non-empty voice URL and the file
            // is not yet stored locally.
            if (!TextUtils.isEmpty(course.getVoice_url())
                    && !FilePaths.hasVoiceFile(getContext(), course)) {
                listUrls.add(course.getVoice_url());
            }
        }

        // When nothing needs downloading, no activity is started here; the user must tap Next,
        // which goes through goNext.
        if (listUrls.isEmpty()) {
            Log.e("AssessmentFragment","mDownloadFinished = true");
            if(listener!=null){
                listener.hideProgress();
            }

            downloadFinished = true;
        } else {
            NetworkSourceManager manager = NetworkSourceManager.getInstance();
            manager.downloadSource(listUrls, new TaskListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object target) {

                }

                // Clearing courses makes the next loadCourseSources call refetch the course list
                // instead of reusing it.
                @Override
                public void onFailed(RainstormException exception) {
                    if(listener!=null){
                        listener.hideProgress();
                    }
                    // Next reruns the load chain, which downloads the missing files again.
                    courses = null;
                    downloadFinished = true;
                }

                @Override
                public void onProgress(long total, long current, int progress) {
                    if(listener!=null){
                        listener.setProgress(progress);
                    }
                    String.format("%s (%d%%)",
                            getString(R.string.download_title), progress);
                    // Reaching 100 percent opens the assessment directly, without waiting for a
                    // tap.
                    if (progress == 100) {
                        gotoTrainingActivity();
                    }
                }
            });
        }
    }

    /**
     * With courses already known it goes straight to downloading; otherwise the course list is
     * requested again, which comes back through onGetCourses.
     */
    private void loadCourseSources() {
        if (courses == null) {
            buildCourseIdList();
        } else {
            beginDownload(courses);
        }
    }

    /**
     * Joins the course ids of every step of every day, in order. For example, days with steps [3,
     * 5] and [7] give "3,5,7". A day with no steps still adds its separator, so [3], [] and [7]
     * give "3,,7". When dayDetails is null, no request is made.
     */
    private void buildCourseIdList() {
        if (dayDetails != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < dayDetails.size(); i++) {
                List<PlanStep> stepList = dayDetails.get(i).getStepList();
                for (int j = 0; j < stepList.size(); j++) {
                    builder.append(stepList.get(j).getCourse_id());
                    if (j < stepList.size() - 1) {
                        builder.append(",");
                    }
                }

                if (i < dayDetails.size() - 1) {
                    builder.append(",");
                }
            }

            coursePresenter.loadCoursesByIds(builder.toString());
        }
    }

    /**
     * The list must hold at least one day, because get(0) throws on an empty list; only the first
     * day is later passed to the assessment.
     */
    @Override
    public void onGetPlanDetail(List<DayDetail> dayDetails, Plan plan) {
        this.plan = plan;
        this.dayDetails = dayDetails;

        dayDetail = dayDetails.get(0);
        buildCourseIdList();
        Log.e("AssessmentFragment", "onGetPlanAllDetailSuccess");
    }

    /**
     * The dialog is created lazily and only when a context is available; an existing dialog is
     * shown again only if it is hidden.
     */
    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            if (getContext() != null) {
                progressDialog = NetworkProgressDialog.create(getContext());
                progressDialog.show();
            }
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        // The reference is cleared, so the next show builds a fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Any presenter error ends the wait; the next Next tap reaches gotoTrainingActivity, which
     * restarts the chain because data is missing.
     */
    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... obj) {
        if(listener!=null){
            listener.hideProgress();
        }
        // Next reruns the load chain through gotoTrainingActivity.
        downloadFinished = true;
    }

    /**
     * This is the end of the fetch stage; loadCourseSources sees non-null courses here and moves
     * on to downloading.
     */
    @Override
    public void onGetCourses(List<Course> courses) {
        this.courses = courses;
        loadCourseSources();
        Log.e("AssessmentFragment", "onGetCourseSuccess");
        onDayDetailReady();
    }
}
