/*
 * Logs in with a phone number and password. The constructor posts both with a caller-supplied
 * login time and stores that time as tsflag. On parse, Gson builds a generic CommonResponse around
 * a LoginToken, and an OK code copies the user id, tokens, flag and login type 3 from its data
 * object into UserInfoCache, with a 90-minute expiry, before the listener gets the response.
 */
package com.obmevia.virgo.net.login;

import com.android.volley.ParseError;
import com.obmevia.virgo.model.login.LoginToken;
import com.obmevia.virgo.net.BaseWithPhoneRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class PhoneNumberLoginRequest extends BaseWithPhoneRequest<CommonResponse<LoginToken>> {

    /** 相对路径 */
    public static final String RELATIVE_URI = "/fitness/account/login";

    /**
     * @param phoneNum      手机号码
     * @param password      密码
     * @param loginTime     登录时间
     * @param listener      Response.Listener
     * @param errorListener Response.ErrorListener
     */
    public PhoneNumberLoginRequest(String phoneNum, String password, long loginTime,
                                   Response.Listener<CommonResponse<LoginToken>> listener,
                                   Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("phoneNum", phoneNum);
        mParams.put("password", password);
        // The caller chooses the value and its unit; this exact number is both sent and stored as
        // tsflag.
        mParams.put("loginTime", String.valueOf(loginTime));
        UserInfoCache.getInstance().setTsflag(loginTime);
    }

    @Override
    protected Response<CommonResponse<LoginToken>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<LoginToken>> cacheResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the LoginToken type argument, which
            // CommonResponse.class would lose to erasure, so Gson can build the nested data object
            // with the right type.
            final Type type = new TypeToken<CommonResponse<LoginToken>>() {
            }.getType();
            CommonResponse<LoginToken> commonResponse = gson.fromJson(jsonString,type);
            // Every session field comes from getData(); any other code leaves the cache as it was
            // and still returns a success Response, so the listener must inspect errCode.
            if(commonResponse.getErrCode() == ErrCode.OK.Code()){

                UserInfoCache.getInstance().setUserId(commonResponse.getData().getUid());
                UserInfoCache.getInstance().setToken(commonResponse.getData().getToken());
                // 5,400,000 ms, i.e. 90 minutes from parse time.
                UserInfoCache.getInstance().setTokenExpiration(System.currentTimeMillis() + 90 * 60 * 1000);
                UserInfoCache.getInstance().setSysToken(commonResponse.getData().getSysToken());
                UserInfoCache.getInstance().setLoginFlag(commonResponse.getData().getFlag());
                // login type 3: phone number
                UserInfoCache.getInstance().setLoginType(3);
            }
            cacheResponse = Response.success(commonResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            cacheResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException err) {
            // Malformed JSON reaches the error listener as a ParseError, so no cache write happens
            // on that path.
            cacheResponse = Response.error(new ParseError(err));
        }
        return cacheResponse;
    }
}
