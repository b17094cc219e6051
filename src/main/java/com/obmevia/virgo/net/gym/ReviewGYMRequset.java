/*
 * Sends the current user's uid and a gym category to the review endpoint and parses the reply into
 * a GYMUserResponse. The uid is taken from UserInfoCache at construction time. Parsing matches the
 * other gym requests: success whatever code the server returns, a ParseError for malformed JSON,
 * and null when the charset is unsupported.
 */
package com.obmevia.virgo.net.gym;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class ReviewGYMRequset extends BaseRequest<GYMUserResponse> {
    private static final String RELATIVE_URI = "/fitness/quickstart/reviewGymRoom";

    public ReviewGYMRequset(int categoryId, Response.Listener<GYMUserResponse> listener,
                            Response.ErrorListener errorListener) {
        // For example, uid 7 and category 4 give ?uid=7&categoryId=4 on the URL. Both values are
        // put into mParams as well.
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI + "?uid=" + UserInfoCache.getInstance().getUserId() + "&categoryId=" + categoryId,  listener, errorListener);
        mParams.put("uid", "" +  UserInfoCache.getInstance().getUserId());
        mParams.put("categoryId", "" + categoryId);
    }

    @Override
    protected Response<GYMUserResponse> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            GYMUserResponse response = gson.fromJson(str, GYMUserResponse.class);
            if (response.getErrCode() == ErrCode.OK.Code()) {
            }
            // Callers must read getErrCode, because a refusal from the server still arrives here
            // as a success.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
    }
}
