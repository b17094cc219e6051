/*
 * Sends a new password over a token-authenticated POST and returns the server's reply as a
 * BaseResponse; the cache is left unchanged.
 */
package com.obmevia.virgo.net.login;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class PasswordSettingRequest extends BaseWithTokenRequest<BaseResponse> {
    /** 相对路径 */
    public static final String RELATIVE_URI = "/fitness/account/modify_password";

    public PasswordSettingRequest(String password, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // Put into the form params exactly as given; this class applies no hashing or encoding of
        // its own.
        mParams.put("password", password);
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson json = new Gson();
            // Server-side rejections still arrive as success with a nonzero errCode; only decoding
            // or JSON syntax failures become ParseError for the error listener.
            return Response.success(json.fromJson(jsonString, BaseResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        }
    }
}
