/*
 * Row showing one plan step: its course preview image, the course name, and a line with duration,
 * repetitions and groups. setData stores the step and the index. If the course is already in the
 * local CourseDao it binds at once; otherwise it sends a course request and binds when the request
 * answers. Binding always rereads the course from the database rather than from the reply.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.course.CourseListRequest;
import com.obmevia.virgo.net.course.CourseListResponse;
import com.obmevia.virgosdk.utils.LangHelper;

import app.ui.adapter.DateUtils2;
import app.ui.adapter.FilePaths;
import com.bumptech.glide.Glide;
import com.android.volley.Response;

public class PlanDailyStepItemView extends RelativeLayout {
    private Context mContext;
    private ImageView imageStep;
    private TextView nameView;
    private TextView infoView;

    private PlanStep mPlanStep;
    private int mOwnId;

    public PlanDailyStepItemView(Context context) {
        this(context, null);
    }

    public PlanDailyStepItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanDailyStepItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mOwnId = 0;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.plan_daily_step_item_view, this, true);
        imageStep = (ImageView) findViewById(R.id.img_step);
        nameView = (TextView) findViewById(R.id.step_name);
        infoView = (TextView) findViewById(R.id.info);
    }

    public void setData(PlanStep planStep, int ownId) {
        // A null step returns before any field changes, so the row keeps whatever it showed.
        if (planStep == null) {
            return;
        }

        mPlanStep = planStep;
        mOwnId = ownId;

        CourseDao courseDao = new CourseDao(mContext);
        // The course is looked up here only to choose a path; bindCourse queries it again.
        if (courseDao.getCourse(mPlanStep.getCourse_id()) != null) {
            bindCourse();
        } else {
            loadCourse(mPlanStep.getCourse_id());
        }
    }

    private void bindCourse() {
        // The reply path calls bindCourse with whatever step is current at that moment, so a row
        // given new data before the reply arrives binds the newer step.
        if (mPlanStep == null) {
            return;
        }

        CourseDao courseDao = new CourseDao(mContext);
        Course course = courseDao.getCourse(mPlanStep.getCourse_id());
        // If the course is still missing, even after the request has answered, nothing is updated.
        if (course != null) {
            // Glide is given the application context, so the load is tied to the application's
            // lifecycle instead of this view's activity.
            Glide.with(VirgoApp.getInstance().getApplicationContext()).load(
                    FilePaths.appendIndex(
                            course.getPreview_url(),
                            mOwnId
                    ))
                    .placeholder(R.drawable.default_video_preview)
                    .into(imageStep);
            nameView.setText(course.getName());

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(DateUtils2.formatDurationAbbr(mPlanStep.getTime()));
            LangHelper.LANG_TYPE langType = LangHelper.getDefaultLangType();
            // Step type 1 leaves out the repetition part. For English with 12 actions and 3
            // groups, the line reads: the duration, then 12 plus the rep string and s, then 3 plus
            // the group string and s.
            if (mPlanStep.getStep_type() != 1) {
                stringBuilder.append("  ").append(mPlanStep.getActions()).append(mContext.getResources().getString(R.string.rep));
                // The plural s is added only when the count exceeds 1 and the language is English.
                if (mPlanStep.getActions() > 1 && LangHelper.LANG_TYPE.EN.equals(langType)) {
                    stringBuilder.append("s");
                }
            }
            stringBuilder.append("  ").append(mPlanStep.getGroups()).append(mContext.getResources().getString(R.string.group));
            if (mPlanStep.getGroups() > 1  && LangHelper.LANG_TYPE.EN.equals(langType)) {
                stringBuilder.append("s");
            }
            infoView.setText(stringBuilder.toString());
        }
    }

    private void loadCourse(final int courseId) {
        VolleyRequestManager.addRequest(
                new CourseListRequest(String.valueOf(courseId),
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleCourseList((CourseListResponse) response);
                            }

                            public void handleCourseList(CourseListResponse response) {
                                bindCourse();
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the row keeps its previous contents.
                        Log.e("", "query course failed for id:" + String.valueOf(courseId) + " " + volleyError);
                    }
                })
        );
    }

}
