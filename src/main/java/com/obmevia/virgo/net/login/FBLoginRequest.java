/*
 * Logs in with a Facebook SDK Profile. The constructor posts its id, name, a 300x300 picture URI
 * and a login time in seconds, and stores that time as tsflag. On parse, a zero errCode writes the
 * user id, tokens, flag, login type 4 and a 90-minute expiry into UserInfoCache before the
 * response reaches the listener.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseWithPhoneRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.Profile;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FBLoginRequest extends BaseWithPhoneRequest<FBLoginResponse> {

    private static final String RELATIVE_URI =  "/fitness/user/fblogin";
    /**
     * Built once when the class loads, so it keeps the innerApiUrl value from that moment.
     */
    private static final String mUrl =  ApiConfig.innerApiUrl + RELATIVE_URI;

    public FBLoginRequest(Profile profile, Response.Listener<FBLoginResponse> responseListener,
                          Response.ErrorListener errorListener) {
        super(Method.POST, mUrl, responseListener, errorListener);
        setParams(profile);
    }

    private void setParams(Profile profile) {
        mParams.put("fbId", profile.getId());
        mParams.put("fbName", profile.getName());
        // Asks the SDK for a 300x300 picture URI and sends it as text.
        mParams.put("fbPortrait", profile.getProfilePictureUri(300, 300).toString());
        // Seconds here, where AccessTokenRequest uses milliseconds; the same value is sent and
        // stored as tsflag.
        long timestamp = System.currentTimeMillis() / 1000;
        mParams.put("loginTime", timestamp + "");
        UserInfoCache.getInstance().setTsflag(timestamp);
    }

    @Override
    protected Response<FBLoginResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<FBLoginResponse> cacheResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            FBLoginResponse loginResponse = new Gson().fromJson(jsonString, FBLoginResponse.class);
            // Only a zero errCode touches the cache; any other code still yields a success
            // Response, so the listener must check errCode itself.
            if (loginResponse.getErrCode() == 0) {
                saveUserInfoToCache(loginResponse);
            }
            cacheResponse = Response.success(loginResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cacheResponse;
    }

    private void saveUserInfoToCache(FBLoginResponse loginResponse) {
        UserInfoCache.getInstance().setUserId(loginResponse.getUid());
        UserInfoCache.getInstance().setToken(loginResponse.getToken());
        UserInfoCache.getInstance().setSysToken(loginResponse.getSysToken());
        UserInfoCache.getInstance().setLoginFlag(loginResponse.getFlag());
        // login type 4: Facebook
        UserInfoCache.getInstance().setLoginType(4);
        // 5,400,000 ms, i.e. 90 minutes counted from parse time.
        UserInfoCache.getInstance().setTokenExpiration(System.currentTimeMillis() + 90 * 60 * 1000);
    }
}
