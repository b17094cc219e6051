/*
 * Posts minRecommendNum to the inner API's recommend_complete endpoint and decodes the reply into
 * a CommonResponse holding a CommonPage of UserInfo, which is handed to the listener.
 */
package com.obmevia.virgo.net.oob;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class UserRecommendCompleteRequest extends BaseWithTokenRequest<CommonResponse<CommonPage<UserInfo>>>  {
    private static final String RELATIVE_URI = "/fitness/user/recommend_complete";

    public UserRecommendCompleteRequest(int minRecommendNum, 
                                        Response.Listener<CommonResponse<CommonPage<UserInfo>>> listener, Response.ErrorListener errorListener) {
        // Method code 1 is Volley's Request.Method.POST value.
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("minRecommendNum", String.valueOf(minRecommendNum));
    }

    @Override
    protected Response<CommonResponse<CommonPage<UserInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<CommonPage<UserInfo>>> result = null;
        try {
            // HttpHeaderParser.parseCharset reads the charset from Content-Type, for example utf-8
            // from application/json; charset=utf-8, and falls back to ISO-8859-1 when none is
            // given.
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The TypeToken subclass carries both generic levels, so Gson can build UserInfo items
            // inside the page.
            CommonResponse<CommonPage<UserInfo>> resp = new Gson().fromJson(jsonRet,
                    new TypeToken<CommonResponse<CommonPage<UserInfo>>>() {
                    }.getType());
            // parseCacheHeaders turns the reply's cache headers into the Volley cache entry that
            // goes with the result.
            result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
