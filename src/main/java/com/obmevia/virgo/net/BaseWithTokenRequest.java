/*
 * Request base whose getParams overwrites the token and language entries in mParams with the
 * values current when Volley reads the parameters. These replace the values BaseRequest stored
 * when the request was built.
 */
package com.obmevia.virgo.net;

import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.Map;

import org.apache.log4j.Logger;

import com.android.volley.Response;

public class BaseWithTokenRequest<T> extends BaseRequest<T> {
    public Logger mLog = Logger.getLogger(getClass());

    //参数是接口所需的，需要默认包含的参数在每个请求都初始化过
    public BaseWithTokenRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        // Read again on every call, so a request that is sent again carries the token
        // UserInfoCache holds at that moment.
        mParams.put("token", UserInfoCache.getInstance().getToken());
        mParams.put("lang", "" + LangHelper.getDefaultLangType().id);
        return mParams;
    }

}
