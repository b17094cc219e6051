/*
 * Looks up a device name from a serial number through a token-carrying POST to the inner API. The
 * reply comes back as a CommonResponse whose payload is a String. The serial number is the only
 * parameter sent, and parsing stores nothing locally.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class GetDeviceNameBySNRequest extends BaseWithTokenRequest<CommonResponse<String>> {
    private static final String RELATIVE_URI = "/fitness/grip/getNameBySn";

    public GetDeviceNameBySNRequest(String sn, Listener<CommonResponse<String>> listener, ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("sn", sn);
    }

    @Override
    protected Response<CommonResponse<String>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<String>> result = null;

        try {
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The anonymous TypeToken subclass keeps the String type argument at runtime, which a
            // plain class literal would lose to erasure, so Gson can build the generic payload
            // correctly.
            CommonResponse<String> gripNameResponse = new Gson().fromJson(json_str, new TypeToken<CommonResponse<String>>(){}.getType());
            result = Response.success(gripNameResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
