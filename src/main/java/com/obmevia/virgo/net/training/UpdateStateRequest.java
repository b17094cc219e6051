/*
 * Posts a plan id and day number with a token to the inner API's update_state endpoint and parses
 * the reply into a BaseResponse holding the error code and message. Nothing local is updated, so
 * the listener decides what to do with the result.
 */
package com.obmevia.virgo.net.training;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * update state
 */

public class UpdateStateRequest extends BaseWithTokenRequest<BaseResponse> {
    private static final String RELATIVE_URI = "/fitness/fitplan/update_state";
    /**
     * Built once when the class loads, so later requests keep using the URL captured at that
     * moment.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    /**
     * post params contain: {"planId": planId, "day":day}
     * @param planId plan id
     * @param day day.
     * @param listener callback.
     * @param errorListener listener for error
     */
    public UpdateStateRequest(int planId, int day, Response.Listener<BaseResponse> listener,
                              Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // String.valueOf gives the same text as the "" + form used elsewhere, e.g. 12 becomes
        // "12"; the keys use camel-case planId like the quit request, not the lower-case planid of
        // the step requests.
        mParams.put("planId", String.valueOf(planId));
        mParams.put("day", String.valueOf(day));
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BaseResponse> result = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            BaseResponse obj = gson.fromJson(jsonString, BaseResponse.class);

            result = Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset prints the trace and leaves result null.
            e.printStackTrace();
        }
        return result;
    }

}
