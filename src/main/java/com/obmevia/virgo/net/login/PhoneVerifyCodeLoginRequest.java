/*
 * Logs in with a phone number and a code. The constructor stores the caller's login time as tsflag
 * and posts the number, code and time. On parse, an OK code copies the user id, tokens, flag and
 * login type 3 from the top level of PhoneVerifyCodeLoginResponse into UserInfoCache, with a
 * 90-minute expiry, before the listener sees the reply.
 */
package com.obmevia.virgo.net.login;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithPhoneRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class PhoneVerifyCodeLoginRequest extends BaseWithPhoneRequest<PhoneVerifyCodeLoginResponse> {

    /** 相对路径 */
    public static final String RELATIVE_URI = "/fitness/user/login";

    /**
     * @param phoneNum 手机号码
     * @param code     验证码
     * @param loginTime     登录时间
     */
    public PhoneVerifyCodeLoginRequest(String phoneNum, String code, long loginTime,
                                       Response.Listener<PhoneVerifyCodeLoginResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // tsflag is written before the params are built, so it is set even if the request is never
        // queued.
        UserInfoCache.getInstance().setTsflag(loginTime);
        // Concatenating with "" turns a null phoneNum into the text "null" instead of a null map
        // value.
        mParams.put("phoneNum", phoneNum + "");
        mParams.put("code", code);
        mParams.put("loginTime", loginTime + "");
    }

    @Override
    protected Response<PhoneVerifyCodeLoginResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<PhoneVerifyCodeLoginResponse> cacheResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            PhoneVerifyCodeLoginResponse phoneVerifyCodeLoginResponse = gson.fromJson(jsonString, PhoneVerifyCodeLoginResponse.class);

            // These fields sit on the response object itself, whereas PhoneNumberLoginRequest
            // reads them from a nested data object.
            if (phoneVerifyCodeLoginResponse.getErrCode() == ErrCode.OK.Code()) {
                UserInfoCache.getInstance().setUserId(phoneVerifyCodeLoginResponse.getUid());
                UserInfoCache.getInstance().setToken(phoneVerifyCodeLoginResponse.getToken());
                // 90 * 60 * 1000 = 5,400,000 ms after parsing.
                UserInfoCache.getInstance().setTokenExpiration(System.currentTimeMillis() + 90 * 60 * 1000);
                UserInfoCache.getInstance().setSysToken(phoneVerifyCodeLoginResponse.getSysToken());
                UserInfoCache.getInstance().setLoginFlag(phoneVerifyCodeLoginResponse.getFlag());
                // login type 3: phone number
                UserInfoCache.getInstance().setLoginType(3);
            }
            cacheResponse = Response.success(phoneVerifyCodeLoginResponse, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            cacheResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException err) {
            // Malformed JSON goes to the error listener as a ParseError, and the cache is left
            // untouched.
            cacheResponse = Response.error(new ParseError(err));
        }
        return cacheResponse;
    }
}
