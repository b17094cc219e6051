/*
 * Posts a grip's MAC address to the getuserlist endpoint on ApiConfig.apiBaseUrl, without a token
 * because it extends BaseRequest. The JSON reply is decoded into GetGripUserListResponse. The
 * decoded object is passed to the listener unchanged, together with a cache entry built from the
 * reply headers.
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

public class GetGripUserListRequest extends BaseRequest<GetGripUserListResponse> {
    private static final String RELATIVE_URI = "/fitness/grip/getuserlist";

    public GetGripUserListRequest(String mac, Listener<GetGripUserListResponse> listener, ErrorListener errorListener) {
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("mac", mac);
    }

    @Override
    protected Response<GetGripUserListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<GetGripUserListResponse> result = null;

        try {
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            GetGripUserListResponse gripUserListResponse = new Gson().fromJson(json_str, GetGripUserListResponse.class);
            // parseCacheHeaders builds the cache entry from headers such as Cache-Control and
            // ETag; whether Volley stores it depends on the request's caching setting.
            result = Response.success(gripUserListResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
