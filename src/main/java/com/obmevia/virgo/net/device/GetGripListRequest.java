/*
 * Posts a user ID to the getgriplist endpoint on ApiConfig.apiBaseUrl, using BaseRequest without a
 * token. The reply is decoded into GetGripListResponse, whose gripList holds the results.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class GetGripListRequest extends BaseRequest<GetGripListResponse> {
    private static final String RELATIVE_URI = "/fitness/grip/getgriplist";

    public GetGripListRequest(long uid, Listener<GetGripListResponse> listener, ErrorListener errorListener) {
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);

        // The long is sent as its decimal text, for example 1024 becomes "1024".
        mParams.put("uid", "" + uid);
    }

    @Override
    protected Response<GetGripListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<GetGripListResponse> result = null;

        try {
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Gson fills the gripList field by reflection, so the JSON key must match that field
            // name; a missing key leaves it null.
            GetGripListResponse gripListResponse = new Gson().fromJson(json_str, GetGripListResponse.class);
            result = Response.success(gripListResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
