package com.obmevia.virgo.net;

import android.util.Log;

import com.android.volley.Request;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * Base for all requests. Every request starts with token, os, version, lang, moveId and channel.
 * Subclasses add keys to mParams or overwrite them.
 */
public class BaseRequest<T> extends Request<T> {
    protected final Response.Listener<T> mListener;

    //参数是接口所需的，需要默认包含的参数在每个请求都初始化过
    protected Logger mLog = Logger.getLogger(getClass());
    public Map<String, String> mParams = new HashMap<>();


    public BaseRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // The token is captured when the request is built. Only subclasses that re-put it in
        // getParams, or a request held for a token refresh, send a token refreshed after
        // construction.
        mParams.put("token", UserInfoCache.getInstance().getToken());
        mParams.put("os", "android");
        mParams.put("version", "1.7.4");
        mParams.put("lang", "" + LangHelper.getDefaultLangType().id);
        mParams.put("moveId", "" +UserInfoCache.getInstance().getMoveId());
        mParams.put("channel", "" +VirgoApp.getInstance().getChannel());
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            BaseResponse baseResponse = new Gson().fromJson(jsonString, BaseResponse.class);
            if (baseResponse.getErrCode() == ErrCode.OAUTH_TOKEN_ERROR.Code() ||
                    baseResponse.getErrCode() == ErrCode.OAUTH_TOKEN_EXPIRE.Code()) {
                Log.e(getClass().getSimpleName(), baseResponse.getErrMsg() + "  " + baseResponse.getErrCode());
                if(mParams.containsKey("token")) {
                    Log.e(getClass().getSimpleName(), "request token was rejected");
                }
                // The token refresh is started before this same request object is held; the refresh
                // writes the new token into its params and queues it again.
                VolleyRequestManager.getInstance().refreshMoveItToken();
                VolleyRequestManager.getInstance().dealRequest(this);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

}
