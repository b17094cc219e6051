/*
 * Fetches the plans a user takes part in with a POST to the public API and parses the JSON into a
 * PlanListResponse. Before that response is returned for delivery, each plan it lists is written
 * to the local database through PlanDao. Every plan saved from one response gets the same refresh
 * timestamp, so stored rows show when they were last synced. The uid constructor fixes method and
 * URL and adds the uid, while the other constructor lets callers choose both.
 */
package com.obmevia.virgo.net.training;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 获取我参加的计划
 */

public class PlanListOnGoingRequest extends BaseRequest<PlanListResponse> {
    private static final String RELATIVE_URI = "/fitness/fitplan/get_my";
    private String TAG = PlanListOnGoingRequest.class.getSimpleName();

    public PlanListOnGoingRequest(long uid, Response.Listener<PlanListResponse> listener,
                                  Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST; the uid goes into mParams only after the delegated
        // constructor has run.
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("uid", uid + "");
    }

    public PlanListOnGoingRequest(int method, String url, Response.Listener<PlanListResponse> listener
            , Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<PlanListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<PlanListResponse> result = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            PlanListResponse planListResponse = gson.fromJson(jsonString, PlanListResponse.class);

            //update
            if (planListResponse.getPlanList() != null && !planListResponse.getPlanList().isEmpty()) {
                PlanDao dao = new PlanDao(VirgoApp.getInstance());
                //refresh time flag
                long now = System.currentTimeMillis();
                for (Plan plan : planListResponse.getPlanList()) {
                    plan.setRefresh_time(now);
                    dao.save(plan);
                }
            }
            result = Response.success(planListResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
