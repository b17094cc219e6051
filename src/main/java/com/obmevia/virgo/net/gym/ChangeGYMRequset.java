/*
 * Asks the server to move the current user from one gym category to another and parses the reply
 * into a GYMUserResponse. The user id is read from UserInfoCache when the request is constructed,
 * so the request must be built after that id is set. Parsing returns success for any server code,
 * a ParseError for malformed JSON, and null for an unsupported charset.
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

public class ChangeGYMRequset extends BaseRequest<GYMUserResponse> {
    private static final String RELATIVE_URI = "/fitness/quickstart/changeGym";

    public ChangeGYMRequset(int prevCategory, int currCategory, Response.Listener<GYMUserResponse> listener,
                            Response.ErrorListener errorListener) {
        // The uid and both categories go into the URL query and also into mParams below. For
        // example, uid 7 moving from category 2 to 5 gives ?uid=7&prevCategory=2&currCategory=5.
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI + "?uid=" + UserInfoCache.getInstance().getUserId() + "&prevCategory=" + prevCategory + "&currCategory=" + currCategory, listener, errorListener);
        // Concatenating with an empty string turns each number into its decimal string form.
        mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
        mParams.put("prevCategory", "" + prevCategory);
        mParams.put("currCategory", "" + currCategory);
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
            // The reply is returned whatever its error code is, so callers inspect getErrCode.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
    }

}
