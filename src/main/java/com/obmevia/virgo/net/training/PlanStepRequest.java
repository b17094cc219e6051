package com.obmevia.virgo.net.training;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.PlanStepDao;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * Get a plan day's plan step response.
 * <p/>
 * 获取计划每天的详情.
 */

public class PlanStepRequest extends BaseRequest<PlanStepResponse> {
    private static final String RELATIVE_URI = "/fitness/fitplan/get_daydetail";
    private String TAG = PlanStepRequest.class.getSimpleName();

    /**
     * @param planId   plan id.
     * @param day      day no.
     * @param listener response listener.
     * @param errorListener
     */
    public PlanStepRequest(int planId, int day, Response.Listener<PlanStepResponse> listener,
                           Response.ErrorListener errorListener) {
        // Uses method code 1 and the public base URL without a token, unlike PlanStepRequestV2.
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
        // Ids are sent as decimal strings, so day 3 goes out as "3".
        mParams.put("planid", "" + planId);
        mParams.put("day", "" + day);
    }

    @Override
    protected Response<PlanStepResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<PlanStepResponse> result = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            PlanStepResponse planStepResponse = gson.fromJson(jsonString, PlanStepResponse.class);

            //update step database
            PlanStepDao dao = new PlanStepDao(VirgoApp.getInstance());
            // Steps are saved whatever errCode is, when day detail is present, and before the listener receives the response.
            if (planStepResponse.getDayDetail() != null) {
                dao.savePlanSteps(planStepResponse.getDayDetail().getStepList());
            }

            result = Response.success(planStepResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name ends here, and null is returned.
            e.printStackTrace();
        }
        return result;
    }
}
