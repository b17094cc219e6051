/*
 * Posts a MAC address to the getlastuser endpoint on ApiConfig.apiBaseUrl and decodes the JSON
 * reply into GetGripLastUserResponse. This request extends BaseRequest rather than
 * BaseWithTokenRequest. The reply is delivered as decoded, with no local storage.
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

public class GetGripLastUserRequest extends BaseRequest<GetGripLastUserResponse> {
    private static final String RELATIVE_URI = "/fitness/grip/getlastuser";

    public GetGripLastUserRequest(String mac, Listener<GetGripLastUserResponse> listener, ErrorListener errorListener) {
        // Method 1 is Volley's POST; the URL is joined at construction time, so a later change to
        // apiBaseUrl affects only requests built afterwards.
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("mac", mac);
    }

    @Override
    protected Response<GetGripLastUserResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<GetGripLastUserResponse> result = null;

        try {
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            GetGripLastUserResponse gripListResponse = new Gson().fromJson(json_str, GetGripLastUserResponse.class);
            result = Response.success(gripListResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
