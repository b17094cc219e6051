/*
 * Loads a training plan's days and steps for a PlanDetailView. It uses the local DAOs when every
 * cached row is present and fresh, and the server otherwise. loadCourseById is the cache path and
 * falls back to loadCoursesByCategory at the first gap. loadCoursesByCategory requests the plan
 * over the network, replaces the stored day items and reports to the view. Each path ends in
 * onGetPlanDetail or showError.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.obmevia.virgo.model.db.training.PlanDayItem;
import com.obmevia.virgo.model.db.training.PlanDayItemDao;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.model.db.training.PlanStepDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.training.DayDetail;
import com.obmevia.virgo.net.training.PlanDayItemRequest;
import com.obmevia.virgo.net.training.PlanDayItemResponse;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.ArrayList;
import java.util.List;
import com.android.volley.Response;

public class TrainingPlanPresenter implements CourseQuery {
    private static final String TAG = TrainingPlanPresenter.class.getSimpleName();
    private PlanDetailView view;
    private PlanDao planDao;
    private PlanDayItemDao planDayItemDao;
    private PlanStepDao planStepDao;
    private Context context;

    public TrainingPlanPresenter(Context context, PlanDetailView view) {
        this.view = view;
        this.context = context;
        planDao = new PlanDao(this.context);
        planDayItemDao = new PlanDayItemDao(this.context);
        planStepDao = new PlanStepDao(this.context);
    }

    @Override
    public void loadCoursesByCategory(final int planId) {
        view.showProgressDialog();
        PlanDayItemRequest request = new PlanDayItemRequest(planId,
                new Response.Listener<PlanDayItemResponse>() {
                    @Override
                    public void onResponse(PlanDayItemResponse resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(PlanDayItemResponse resp) {
                        // A non-OK code is mapped through ErrCode.getErrCode, while transport
                        // failures below report NETWORK_ERR. Both pass planId along with the
                        // error.
                        if (resp.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "get plan failed, " + resp.getErrMsg());
                            view.hideProgressDialog();
                            view.showError(RequestCode.GET_PLAN_ALL_DETAIL, ErrCode.getErrCode(resp.getErrCode()), planId);

                        } else {
                            view.hideProgressDialog();
                            // The Plan row is timestamped and saved only for planId 1. Day items
                            // are replaced for every id, with the old rows deleted first so that
                            // days dropped on the server do not linger.
                            if (planId == 1) {
                                Plan plan = resp.getPlan();
                                plan.setRefresh_time(System.currentTimeMillis());
                                planDao.save(plan);
                            }
                            planDayItemDao.deletePlanDayItem(planId);
                            planDayItemDao.savePlanDayItem(resp.getDayDetails());
                            view.onGetPlanDetail(resp.getDayDetails(), resp.getPlan());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get plan failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.GET_PLAN_ALL_DETAIL, ErrCode.NETWORK_ERR, planId);
            }
        });
        VolleyRequestManager.addRequest(request);
    }

    @Override
    public void loadCourseById(int planId) {
        view.showProgressDialog();
        // Any failed check below triggers a full network load: a missing plan, a stale plan, the
        // wrong number of day rows, any stale day, the wrong step count for a day, or any stale
        // step.
        Plan plan = planDao.getPlan(planId);
        if (plan == null) {
            Log.e(TAG, "-------plan null");
            loadCoursesByCategory(planId);
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A row older than 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours, is stale. A plan
        // refreshed at 10:00 is reused until 12:00.
        if (currentTime - plan.getRefresh_time() > 2 * 60 * 60 * 1000) {
            Log.e(TAG, "-------plan expired");
            loadCoursesByCategory(planId);
            return;
        }
        List<PlanDayItem> dayItems = planDayItemDao.getPlanDayItem(planId);
        // The stored day count must equal the plan's days field, so a 7-day plan needs exactly 7
        // rows and a partly saved plan is fetched again.
        if (dayItems == null || dayItems.size() != plan.getDays()) {
            Log.e(TAG, "-------dayItem null");
            loadCoursesByCategory(planId);
            return;
        }
        for (PlanDayItem day : dayItems) {
            if (currentTime - day.getRefresh_time() > 2 * 60 * 60 * 1000) {
                Log.e(TAG, "-------dayItem expired");
                loadCoursesByCategory(planId);
                return;
            }
        }

        List<DayDetail> datas = new ArrayList<DayDetail>();
        for (PlanDayItem day : dayItems) {
            DayDetail detail = new DayDetail();
            detail.setDayItem(day);
            List<PlanStep> steps = planStepDao.getPlanSteps(day);
            // In the same way, each day needs exactly as many stored steps as its steps field
            // says.
            if (steps == null || steps.size() != day.getSteps()) {
                Log.e(TAG, "-------steps null");
                loadCoursesByCategory(planId);
                return;
            }
            for (PlanStep step : steps) {
                if (currentTime - step.getRefresh_time() > 2 * 60 * 60 * 1000) {
                    Log.e(TAG, "-------step expired");
                    loadCoursesByCategory(planId);
                    return;
                }
            }
            detail.setStepList(steps);
            datas.add(detail);
        }
        // Reached only when every plan, day and step row is present and fresh. The result is built
        // from the DAOs in the order getPlanDayItem returned.
        view.hideProgressDialog();
        view.onGetPlanDetail(datas, plan);
    }
}
