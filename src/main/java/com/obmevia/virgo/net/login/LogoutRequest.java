/*
 * Posts a logout for the token-authenticated session and parses the reply into a plain
 * BaseResponse. It adds no params in the constructor and writes nothing to UserInfoCache.
 */
package com.obmevia.virgo.net.login;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class LogoutRequest extends BaseWithTokenRequest<BaseResponse> {
    /** 相对路径 */
    private static final String RELATIVE_URI = "/fitness/user/logout";

    public LogoutRequest( Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    /**
     * Sends the params as built, with the token of the session being logged out: the caller
     * clears UserInfoCache right after queueing this request.
     */
    @Override
    public Map<String, String> getParams() {
        // Returns the live map rather than a copy, so any entry put into mParams before the body
        // is built is sent as well.
        return mParams;
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson json = new Gson();
            // A server error code still arrives as a success carrying that errCode; only decoding
            // or JSON syntax failures reach the error listener, as ParseError.
            return Response.success(json.fromJson(jsonString, BaseResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        }
    }
}
