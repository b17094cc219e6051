/*
 * Requests the plan list with a POST to the public API and parses the JSON body into a
 * PlanListResponse without touching local storage. Two convenience constructors fix method and URL
 * and send the uid, and one of them also sends a plan type filter. The third constructor passes
 * the method and URL straight through. Parsing decodes the body with the charset from the response
 * headers and attaches the parsed cache headers to the successful Response.
 */
package com.obmevia.virgo.net.training;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 获取计划列表
 */

public class PlanListRequest extends BaseRequest<PlanListResponse> {
    private static final String RELATIVE_URI = "/fitness/fitplan/get_list";

    public PlanListRequest(long uid, Response.Listener<PlanListResponse> listener,
                           Response.ErrorListener errorListener) {
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("uid", uid + "");
    }

    public PlanListRequest(long uid, int plantype, Response.Listener<PlanListResponse> listener,
                           Response.ErrorListener errorListener) {
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("uid", uid + "");
        // plantype is sent as its decimal string, e.g. 2 becomes "2"; the uid-only constructor
        // omits this parameter entirely.
        mParams.put("plantype", plantype +"");
    }

    public PlanListRequest(int method, String url, Response.Listener<PlanListResponse> listener,
                           Response.ErrorListener errorListener) {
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

            result = Response.success(planListResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset prints the trace and leaves result null.
            e.printStackTrace();
        }
        return result;
    }
}
