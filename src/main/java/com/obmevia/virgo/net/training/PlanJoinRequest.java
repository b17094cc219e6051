/*
 * A token-carrying POST that joins the user to a plan. When the server reports success or that the
 * plan was already joined, it stores the returned plan, its day detail and that day's steps in the
 * local database. The parsed response goes to Volley whatever the error code, so listeners have to
 * check getErrCode themselves.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.obmevia.virgo.model.db.training.PlanDayItemDao;
import com.obmevia.virgo.model.db.training.PlanStepDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Description: 添加训练计划
 */
public class PlanJoinRequest extends BaseWithTokenRequest<PlanJoinResponse> {

    private static final String RELATIVE_URI = "/fitness/fitplan/join";

    public PlanJoinRequest(int planId ,
                           Response.Listener<PlanJoinResponse> responseListener,
                           Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.innerApiUrl + RELATIVE_URI, responseListener, errorListener);
        // This endpoint uses the parameter name planId, while the other plan requests in this
        // package send planid.
        mParams.put("planId", planId+"");
    }

    @Override
    protected Response<PlanJoinResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            PlanJoinResponse planJoinResponse =  gson.fromJson(jsonString, PlanJoinResponse.class);
            // An already-joined plan is handled like a fresh join, so the local copy is written in
            // both cases.
            if (planJoinResponse.getErrCode() == ErrCode.OK.Code() ||
                    planJoinResponse.getErrCode() == ErrCode.FITPLAN_ALREADY_JOIN.Code()) {
                // The plan is saved first, then the day item, then that day's steps, each through
                // its own DAO.
                new PlanDao(VirgoApp.getInstance()).save(planJoinResponse.getPlan());
                new PlanDayItemDao(VirgoApp.getInstance()).savePlanDayItem(planJoinResponse.getDayDetail());
                new PlanStepDao(VirgoApp.getInstance()).savePlanSteps(planJoinResponse.getDayDetail().getStepList());
            }
            return Response.success(planJoinResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the charset is unsupported: the stack trace is printed and null is
        // returned.
        return null;
    }
}
