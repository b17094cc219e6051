/*
 * Fetches an upload token over a token-authenticated POST at IMMEDIATE priority. On parse, an OK
 * code stores the token in UserInfoCache with its own 90-minute expiry, separate from the session
 * token's, and any other code only logs errMsg. Either way the parsed response is returned as a
 * success, so the listener must check errCode.
 */
package com.obmevia.virgo.net.login;

import android.util.Log;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class QiniuTokenRequest extends BaseWithTokenRequest<QiniuTokenResponse> {
    private static final String RELATIVE_URI = "/fitness/user/getQiniuToken";
    public QiniuTokenRequest(Response.Listener<QiniuTokenResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    public Priority getPriority() {
        // Volley takes IMMEDIATE requests from its queue before requests of lower priority.
        return Priority.IMMEDIATE;
    }

    @Override
    protected Response<QiniuTokenResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<QiniuTokenResponse> cacheResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson json = new Gson();
            QiniuTokenResponse qiniuTokenResponse = json.fromJson(jsonString, QiniuTokenResponse.class);
            if(qiniuTokenResponse.getErrCode() == ErrCode.OK.Code()){
                // Both branches log at error level; only the else branch records the server's
                // errMsg.
                Log.e("QiniuTokenRequest","success refresh token");
                UserInfoCache.getInstance().setQiniuToken(qiniuTokenResponse.getQiniuToken());
                // 5,400,000 ms after parsing, tracked apart from the session token's expiry.
                UserInfoCache.getInstance().setQiniuTokenExpiration(System.currentTimeMillis() + 90 * 60 * 1000);
            }else{
                Log.e("QiniuTokenRequest","refresh token:"+qiniuTokenResponse.getErrMsg());
            }
            cacheResponse = Response.success(qiniuTokenResponse, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null only when the charset is unsupported; malformed JSON is not caught here.
        return cacheResponse;
    }
}
