/*
 * Fetches the phone number bound to the signed-in account and returns it as
 * CommonResponse<String>. No parameters are needed beyond the token supplied by the base class,
 * and the parsed result is passed through without side effects.
 */
package com.obmevia.virgo.net.user;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * 获取用户手机号
 */
public class GetPhoneNoRequest extends BaseWithTokenRequest<CommonResponse<String>> {
    public static final String RELATIVE_URI = "/fitness/user/getPhoneNo";

    /**
     * The account is identified only by the base class's token, so no form fields are added.
     */
    public GetPhoneNoRequest(Response.Listener<CommonResponse<String>> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<String>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // A TypeToken is needed to keep String as the generic type of data when Gson
            // deserialises it.
            CommonResponse<String> rsp = gson.fromJson(jsonString, new TypeToken<CommonResponse<String>>() {
            }.getType());
            // When the account has no number bound, the result is whatever getData() holds; this
            // class does not interpret it.
            return Response.success(rsp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
