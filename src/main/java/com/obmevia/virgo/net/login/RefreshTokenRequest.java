/*
 * Renews the session token from the cached sysToken. The constructor reads sysToken from
 * UserInfoCache, records the source value and the first listener, and sets a short retry policy.
 * When the reply is parsed, the errCode picks one of three paths: an invalid refresh token clears
 * the user id and reports failure, OK saves the new tokens and reports success, and any other code
 * reports failure only. Every registered OnTokenRefreshedListener is called from
 * parseNetworkResponse on Volley's network thread, before the ordinary Response listener gets the
 * result.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseWithPhoneRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.ApiConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class RefreshTokenRequest extends BaseWithPhoneRequest<RefreshTokenResponse> {

    private Logger mLog = Logger.getLogger(RefreshTokenRequest.class);
    private static final String URL = ApiConfig.innerApiUrl + "/fitness/user/refreshToken";
    private int mTokenFrom;
    /**
     * Grows from the constructor and addTokenRefreshListener; entries are never removed and
     * duplicates are called once per entry.
     */
    private List<OnTokenRefreshedListener> mOnTokenRefreshedListenerList = new ArrayList<>();
    /**
     * Timeout in milliseconds for the first attempt.
     */
    public static final int REFRESHTOKENREQUEST_TIMEOUT_MS = 3 * 1000;

    public static interface OnTokenRefreshedListener{
        public void onTokenRefreshSuccess();
        public void onTokenRefreshFailed();
    }

    public RefreshTokenRequest(int from, Response.Listener<RefreshTokenResponse> listener,
                               Response.ErrorListener errorListener, OnTokenRefreshedListener onTokenRefreshedListener) {
        super(Method.POST, URL, listener, errorListener);
        // Read once here, so a sysToken changed after construction is not the one sent.
        mParams.put("sysToken", UserInfoCache.getInstance().getSysToken());
        mTokenFrom = from;
        mOnTokenRefreshedListenerList.add(onTokenRefreshedListener);
        // One retry with multiplier 1.0: DefaultRetryPolicy adds timeout × multiplier on each
        // retry, so attempts time out at 3,000 ms and then 6,000 ms.
        setRetryPolicy(new DefaultRetryPolicy(REFRESHTOKENREQUEST_TIMEOUT_MS, 1, 1.0F));
    }

    /**
     * A listener added after the response has been parsed is never called.
     */
    public void addTokenRefreshListener(OnTokenRefreshedListener onTokenRefreshedListener) {
        mOnTokenRefreshedListenerList.add(onTokenRefreshedListener);
    }

    @Override
    public Priority getPriority() {
        // IMMEDIATE lets this request leave Volley's queue ahead of lower-priority requests.
        return Priority.IMMEDIATE;
    }
    @Override
    protected Response<RefreshTokenResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<RefreshTokenResponse> cacheResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            RefreshTokenResponse refreshTokenResponse = gson.fromJson(jsonString, RefreshTokenResponse.class);
            // An invalid refresh token resets userId to 0 and reports a failure to every
            // listener.
            if(refreshTokenResponse.getErrCode() == ErrCode.OAUTH_TOKEN_REFRESH_INVALID.Code()){
                UserInfoCache.getInstance().setUserId(0L);
                for (OnTokenRefreshedListener onTokenRefreshedListener : mOnTokenRefreshedListenerList) {
                    onTokenRefreshedListener.onTokenRefreshFailed();
                }
            }else if(refreshTokenResponse.getErrCode() == ErrCode.OK.Code()){
                // Tokens are saved before the listeners run, so a success callback can already
                // read the new token from UserInfoCache.
                saveToCache(refreshTokenResponse);
                for (OnTokenRefreshedListener onTokenRefreshedListener : mOnTokenRefreshedListenerList) {
                    onTokenRefreshedListener.onTokenRefreshSuccess();
                }
            }else{
                // Other error codes report failure but, unlike the invalid-token case, keep the
                // cached user id.
                for (OnTokenRefreshedListener onTokenRefreshedListener : mOnTokenRefreshedListenerList) {
                    onTokenRefreshedListener.onTokenRefreshFailed();
                }
            }
            // Returned as success on all three paths, so the Response listener must look at
            // errCode itself.
            cacheResponse = Response.success(refreshTokenResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cacheResponse;
    }

    private void saveToCache(RefreshTokenResponse response) {
        // Both markers are logged at error level around the token write.
        mLog.error("before save token");
        UserInfoCache.getInstance().setToken(response.getToken());
        UserInfoCache.getInstance().setTokenExpiration(System.currentTimeMillis() + 90 * 60 * 1000);
        mLog.error("after save token");
        // Login type is set to mTokenFrom even when no access token is stored below.
        UserInfoCache.getInstance().setLoginType(mTokenFrom);
        // 1 is WeChat, 2 is Xiaomi
        if (mTokenFrom == 1) {
            UserInfoCache.getInstance().setWxAccessToken(response.getAccessToken());
        } else if (mTokenFrom == 2){
            UserInfoCache.getInstance().setXmAccessToken(response.getAccessToken());
        }
    }
}
