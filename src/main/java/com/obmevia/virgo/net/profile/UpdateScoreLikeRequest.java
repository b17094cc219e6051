/*
 * Builds a Volley POST that records a like or an unlike for a user, sending the flag, a timestamp
 * and the device time zone as form fields. The reply is decoded with the header charset and mapped
 * by Gson into a CommonResponse whose payload is left untyped. Unlike the like-list request, no
 * retry policy is set here.
 */
package com.obmevia.virgo.net.profile;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.TimeZone;

import app.ui.adapter.ApiConfig;

/**
 * 赞/取消赞
 */

public class UpdateScoreLikeRequest extends BaseWithTokenRequest<CommonResponse<Object>> {
    private static final String RELATIVE_URI = "/fitness/user/updateScoreLike";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public UpdateScoreLikeRequest(long innerUid, boolean isLike, int timestamp,
                                  Response.Listener<CommonResponse<Object>> listener,
                                  Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        mParams.put("createUserId", "" + innerUid);
        // The boolean becomes the string "true" or "false".
        mParams.put("isLike", "" + isLike);
        // Unlike the list request, startTime is sent even when the timestamp is 0.
        mParams.put("startTime", "" + timestamp);
        // The time zone is read when the request is built, as an ID such as "Europe/Paris", so a
        // later change on the device does not affect a request that already exists.
        mParams.put("timezone", "" + TimeZone.getDefault().getID());
    }

    @Override
    protected Response<CommonResponse<Object>> parseNetworkResponse(NetworkResponse response) {
        // The base call's return value is ignored.
        super.parseNetworkResponse(response);
        Response<CommonResponse<Object>> result;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Because the payload type is Object, Gson produces its generic forms, such as a map,
            // list, Double, String or Boolean, for whatever the data field holds. An empty body
            // yields null.
            CommonResponse<Object> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<Object>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unknown charset name makes the method return null rather than a Response.
            result = null;
        }
        return result;
    }
}
