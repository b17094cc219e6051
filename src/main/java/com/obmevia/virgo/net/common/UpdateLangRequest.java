/*
 * Sends the chosen language code and the device's current time-zone id to the updateLang endpoint
 * through BaseWithTokenAndPhoneRequest. The reply is parsed into a plain BaseResponse. The
 * constructor stores both form values. parseNetworkResponse decodes the body with the charset from
 * the headers, parses it with Gson, and wraps it with the cache headers.
 */
package com.obmevia.virgo.net.common;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenAndPhoneRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.TimeZone;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpdateLangRequest extends BaseWithTokenAndPhoneRequest<BaseResponse> {

    private final static String RELATIVE_URI = "/fitness/user/updateLang";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;


    public UpdateLangRequest(int lang,
                             Response.Listener<BaseResponse> listener,
                             Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // lang is sent as decimal text through "" +, for example 2 becomes "2".
        mParams.put("lang", "" + lang);
        // The zone id is read when the request is built, so it reflects the default zone at that
        // moment, for example an IANA id such as America/New_York.
        mParams.put("timezone", "" + TimeZone.getDefault().getID());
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
