/*
 * Builds a Volley POST that fetches one page of score likes for a user and turns the JSON reply
 * into a CommonResponse carrying a ScoreLikeBean. The constructor fills the inherited mParams form
 * map and sets a retry policy. Volley later passes the raw reply to parseNetworkResponse, which
 * decodes the bytes with the charset from the headers, maps them with Gson and attaches cache
 * metadata.
 */
package com.obmevia.virgo.net.profile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.model.profile.ScoreLikeBean;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;

/**
 * 获取收到的赞/点赞列表
 */

public class ScoreLikeListRequest extends BaseWithTokenRequest<CommonResponse<ScoreLikeBean>> {
    private static final String RELATIVE_URI = "/fitness/user/getScoreLikeList";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public ScoreLikeListRequest(long innerUid, int offset, int pageSize,
                                int lastTimestamp,
                                Response.Listener<CommonResponse<ScoreLikeBean>> listener,
                                Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        mParams.put("createUserId", "" + innerUid);
        mParams.put("offset", "" + offset);
        mParams.put("pageSize", "" + pageSize);
        // A lastTimestamp of 0 or below leaves startTime out entirely, so the body holds only
        // createUserId, offset and pageSize; a value such as 12345 is sent as the string "12345".
        if (lastTimestamp > 0) {
            mParams.put("startTime", "" + lastTimestamp );
        }

        // Each attempt times out after 2500 ms, and up to 3 retries follow. The multiplier of 1.0
        // keeps the timeout at 2500 ms for every retry, which gives at most 4 attempts.
        setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.0f));
    }

    @Override
    protected Response<CommonResponse<ScoreLikeBean>> parseNetworkResponse(NetworkResponse response) {
        // The base result is discarded; this method builds its own Response from the same bytes.
        super.parseNetworkResponse(response);
        Response<CommonResponse<ScoreLikeBean>> result;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The anonymous TypeToken subclass keeps the full generic type, so Gson fills a
            // ScoreLikeBean rather than a plain map. Malformed JSON throws an unchecked Gson
            // exception that the catch below does not handle.
            CommonResponse<ScoreLikeBean> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<ScoreLikeBean>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This branch runs only when the header names a charset Java does not know, and the
            // method then returns null instead of a Response.
            result = null;
        }
        return result;
    }
}
