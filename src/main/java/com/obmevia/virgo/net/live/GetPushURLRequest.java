/*
 * Requests the push address for live streaming with an authenticated POST that adds no parameters,
 * then decodes the JSON reply into a GetPushURLResponse. It uses TOKEN_API_HOST and the getPushUrl
 * path.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

//获取推流地址
public class GetPushURLRequest extends BaseWithTokenRequest<GetPushURLResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/getPushUrl";


    public GetPushURLRequest(Response.Listener<GetPushURLResponse> listener, Response.ErrorListener errorListener) {
        // Method 1 is POST, and the constructor adds no entries to mParams.
        super(1, ApiConfig.TOKEN_API_HOST + RELATIVE_URI, listener, errorListener);

    }

    @Override
    protected Response<GetPushURLResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetPushURLResponse> callbacks = null;

        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A single expression decodes the body with the charset from the headers, maps it to
            // GetPushURLResponse, and attaches a cache entry built from the same headers.
            callbacks = Response.success(new Gson().fromJson(json, GetPushURLResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return callbacks;


    }
}
