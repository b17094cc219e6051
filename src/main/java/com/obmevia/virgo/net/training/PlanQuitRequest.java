/*
 * Sends a token-carrying POST asking the inner API to take the user out of a plan and parses the
 * reply into a PlanQuitResponse. When the server reports success, the plan is marked as quit in
 * the local database before the response is returned for delivery to the listener.
 */
package com.obmevia.virgo.net.training;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 用户跳出计划.
 */

public class PlanQuitRequest extends BaseWithTokenRequest<PlanQuitResponse> {
    private static final String RELATIVE_URI = "/fitness/fitplan/quit";

    public PlanQuitRequest(long uid, int planId, Response.Listener<PlanQuitResponse> listener,
                           Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("planId", planId + "");
    }

    @Override
    protected Response<PlanQuitResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<PlanQuitResponse> result = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            PlanQuitResponse planQuitResponse = gson.fromJson(jsonString, PlanQuitResponse.class);

            //update local database
            if (planQuitResponse.getErrCode() == 0) {
                PlanDao dao = new PlanDao(VirgoApp.getInstance());
                // Uses the plan id echoed in the reply, not the one passed to the constructor.
                dao.quitPlan(planQuitResponse.getPlanId());
            }

            result = Response.success(planQuitResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset prints the trace, skips the database update and leaves result
            // null.
            e.printStackTrace();
        }
        return result;
    }
}
