/*
 * Reports the current user's score for one gym category to the refresh endpoint and parses the
 * reply into a GYMUserResponse. The uid is read from UserInfoCache when the object is constructed.
 * A reply with any server code becomes a success, malformed JSON becomes a ParseError, and an
 * unsupported charset yields null.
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

public class RefreshGYMRequset extends  BaseRequest<GYMUserResponse>{
    private static final String RELATIVE_URI = "/fitness/quickstart/refreshGymData";
    public RefreshGYMRequset(int categoryId, int  score, Response.Listener<GYMUserResponse > listener,
                               Response.ErrorListener errorListener) {
        // For example, uid 7, category 3 and score 80 give the query ?uid=7&categoryId=3&score=80.
        // The same three values are also put into mParams below.
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI + "?uid=" + UserInfoCache.getInstance().getUserId() + "&categoryId=" + categoryId + "&score=" + score, listener, errorListener);
        mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
        mParams.put("categoryId", "" + categoryId);
        mParams.put("score", "" + score);
    }
    @Override
    protected Response<GYMUserResponse> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            // The body is decoded with the charset from the Content-Type header before Gson reads
            // it.
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            GYMUserResponse response = gson.fromJson(str, GYMUserResponse.class);
            if(response.getErrCode() == ErrCode.OK.Code()){
            }
            // No check is made on the error code here, so the listener receives failures reported
            // by the server as successes.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch(JsonSyntaxException e){
            return Response.error(new ParseError(e));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
    }
}
