/*
 * Reports a run time by posting two integers to the runtime/add endpoint through
 * BaseWithTokenAndPhoneRequest. The reply is read as a bare BaseResponse, with no typed payload.
 * The constructor fills the inherited mParams map. parseNetworkResponse then decodes the body with
 * the header charset, parses it with Gson, and returns it along with the parsed cache headers.
 */
package com.obmevia.virgo.net.common;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenAndPhoneRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class RunTimeRequest extends BaseWithTokenAndPhoneRequest<BaseResponse> {

    private final static String RELATIVE_URI = "/fitness/runtime/add";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;


    public RunTimeRequest(int dayTime, int totalRunTime,
                          Response.Listener<BaseResponse> listener,
                          Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST, sent to the static mUrl built from innerApiUrl.
        super(1, mUrl, listener, errorListener);
        // Both values become decimal text through "" +, for example totalRunTime 3600 is sent as
        // "3600". Neither value is range-checked here.
        mParams.put("dayTime", "" + dayTime);
        mParams.put("totalRunTime", "" + totalRunTime);

    }


    @Override
    protected Response<BaseResponse> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BaseResponse> result = null;
        try {
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            // Only the BaseResponse fields are read from the JSON, and any other keys in the reply
            // are ignored.
            BaseResponse commonResponse =
                    gson.fromJson(Json, BaseResponse.class);
            result = Response.success(commonResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
