/*
 * Submits a phone number and its verification code to bind that number to the signed-in account.
 * The token-carrying base class supplies the authentication, and the reply is decoded into a plain
 * BaseResponse that is passed on unchanged.
 */
package com.obmevia.virgo.net.user;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * 绑定手机号请求
 *
 */
public class BindPhoneNoRequest extends BaseWithTokenRequest<BaseResponse> {
    public static final String RELATIVE_URI = "/fitness/user/bindingPhoneNo";

    /**
     * phoneNo and code go into the form as "phoneNum" and "code"; the code is expected to be the
     * one obtained through GetCode4BindPhoneNoRequest.
     */
    public BindPhoneNoRequest(String phoneNo, String code, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("phoneNum", phoneNo);
        mParams.put("code", code);
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        // The base class handles the response first; the body is then decoded here separately.
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // A BaseResponse only exposes the result code, so success or failure must be read from
            // its error code by the listener.
            BaseResponse rsp = gson.fromJson(jsonString, BaseResponse.class);
            return Response.success(rsp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
