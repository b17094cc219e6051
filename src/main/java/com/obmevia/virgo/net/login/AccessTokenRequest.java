/*
 * Exchanges an authorization code for session tokens. The constructor picks one of two endpoints
 * from the source value, posts the code with a millisecond login time and stores that time as the
 * cache's tsflag. When Volley parses the reply, a zero errCode writes the tokens, user id, flag
 * and login type into the shared UserInfoCache before the listener sees the response. mCodeFrom
 * carries the source from construction to parsing and picks which access-token slot gets the
 * returned access token.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseWithPhoneRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class AccessTokenRequest extends BaseWithPhoneRequest<AccessTokenResponse>  {
    private static final String XM_RELATIVE_URL = "/fitness/xmoauth/access_token";
    private static final String WX_RELATIVE_URL = "/fitness/wxoauth/access_token";
    private int mCodeFrom;

    public AccessTokenRequest(String code, int from, Response.Listener<AccessTokenResponse> responseListener,
                              Response.ErrorListener errorListener) {
        // getUrl has to be static because it runs inside the super call, before any field of this
        // object is set.
        super(Method.POST, getUrl(from), responseListener, errorListener);
        mParams.put("code", code);
        // One millisecond value goes both into the request and into the cache, so the sent login
        // time and tsflag always match.
        long time = System.currentTimeMillis();
        mParams.put("loginTime", time + "");
        UserInfoCache.getInstance().setTsflag(time);
        mCodeFrom = from;
    }

    // 1 means WeChat, any other source uses the Xiaomi endpoint
    private static String getUrl(int from) {
        return from == 1 ?  ApiConfig.innerApiUrl + WX_RELATIVE_URL :
                ApiConfig.innerApiUrl + XM_RELATIVE_URL;
    }

    @Override
    protected Response<AccessTokenResponse> parseNetworkResponse(NetworkResponse response) {
        // The base result is discarded; the Response returned here is built from the raw bytes
        // below.
        super.parseNetworkResponse(response);
        Response<AccessTokenResponse> cacheResponse = null;
        try {
            // HttpHeaderParser takes the charset from the Content-Type header and falls back to
            // ISO-8859-1 when none is named.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            AccessTokenResponse accessTokenResponse = new Gson().fromJson(jsonString, AccessTokenResponse.class);
            // Volley runs parseNetworkResponse on its network thread before delivery, so the cache
            // is already updated when the listener runs.
            saveToCache(accessTokenResponse);
            cacheResponse = Response.success(accessTokenResponse, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays null only when the charset is unsupported.
        return cacheResponse;
    }

    private void saveToCache(AccessTokenResponse accessTokenResponse) {
        if (accessTokenResponse.getErrCode() == 0) {
            UserInfoCache.getInstance().setToken(accessTokenResponse.getToken());
            // 90 * 60 * 1000 = 5,400,000 ms, so the token counts as valid for 90 minutes from
            // parse time, not from when the server issued it.
            UserInfoCache.getInstance().setTokenExpiration(System.currentTimeMillis() + 90 * 60 * 1000);
            UserInfoCache.getInstance().setSysToken(accessTokenResponse.getSysToken());
            UserInfoCache.getInstance().setUserId(accessTokenResponse.getUid());
            UserInfoCache.getInstance().setLoginFlag(accessTokenResponse.getFlag());
            UserInfoCache.getInstance().setLoginType(mCodeFrom);
            // Value 1 fills the Wx slot; every other source value fills the Xm slot, matching the
            // endpoint choice in getUrl.
            if (mCodeFrom == 1) {
                UserInfoCache.getInstance().setWxAccessToken(accessTokenResponse.getAccessToken());
            } else {
                UserInfoCache.getInstance().setXmAccessToken(accessTokenResponse.getAccessToken());
            }
        }
    }
}
