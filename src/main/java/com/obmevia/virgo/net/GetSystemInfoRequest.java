/*
 * POSTs to the getSystemInfo path under ApiConfig.apiBaseUrl with only the default parameters
 * BaseRequest put at construction, since it adds none and does not override getParams. Gson
 * decodes the body into GetSystemInfoResponse, and Volley receives it as a success with cache
 * headers.
 */
package com.obmevia.virgo.net;

import com.android.volley.Request;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 接口：/fitness/score/getSystemInfo
 功能描述：获取系统信息
 请求方式：POST
 请求参数：
 */

public class GetSystemInfoRequest extends BaseRequest<GetSystemInfoResponse>{
    private final static String RELATIVE_URI = "/fitness/score/getSystemInfo";

    public GetSystemInfoRequest(Response.Listener<GetSystemInfoResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, ApiConfig.apiBaseUrl+RELATIVE_URI, listener, errorListener);
    }

    @Override
    public Response<GetSystemInfoResponse> parseNetworkResponse(NetworkResponse response) {
        // Runs the token-error check, which can refresh the token and hold this request, but its
        // returned value is discarded and parsing continues below.
        super.parseNetworkResponse(response);
        Response<GetSystemInfoResponse> musicListVolleyCallbacks = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // GetSystemInfoResponse is not generic, so its class literal is enough for Gson.
            GetSystemInfoResponse rspData  = new Gson().fromJson(jsonString,  GetSystemInfoResponse.class);

            musicListVolleyCallbacks= Response.success(rspData,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // An unsupported charset makes the method return null.
            musicListVolleyCallbacks = null;
            e.printStackTrace();
        }
        return musicListVolleyCallbacks;
    }
}
