/*
 * Fetches one day of a plan with a token-carrying GET to the inner API and parses the JSON into a
 * CommonResponse wrapping a FitPlanDayVo. Unlike PlanStepRequest, this request writes nothing to
 * the local step database and passes the parsed object on unchanged. The constructor puts the plan
 * id and day number into mParams. parseNetworkResponse decodes the body with the charset from the
 * headers and attaches the cache entry.
 */
package com.obmevia.virgo.net.training;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obmevia.virgo.model.db.training.FitPlanDayVo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * planstep request  with token
 */
public class PlanStepRequestV2 extends BaseWithTokenRequest<CommonResponse<FitPlanDayVo>> {
    private static final String RELATIVE_URI = "/fitness/fitplan/get_day";

    /**
     * @param planId   plan id.
     * @param day      day no.
     * @param listener response listener.
     * @param errorListener
     */
    public PlanStepRequestV2(int planId, int day, Response.Listener<CommonResponse<FitPlanDayVo>> listener,
                           Response.ErrorListener errorListener) {
                            // Method 0 is Volley's GET, while the older PlanStepRequest posts to a
                            // different endpoint.
                            super(0, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
                            // Both values go out as decimal strings, e.g. plan 5, day 7 become "5"
                            // and "7".
                            mParams.put("planid", "" + planId);
                            mParams.put("day", "" + day);
                        }

    @Override
    protected Response<CommonResponse<FitPlanDayVo>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<FitPlanDayVo>> result = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // The TypeToken keeps the FitPlanDayVo type argument that erasure would drop, so the
            // data field is built as that class.
            Type type = new TypeToken<CommonResponse<FitPlanDayVo>>(){}.getType();
            CommonResponse<FitPlanDayVo> planStepResponse = gson.fromJson(jsonString, type);

            result = Response.success(planStepResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset prints the trace and leaves result null.
            e.printStackTrace();
        }
        return result;
    }
}
