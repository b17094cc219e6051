/*
 * Requests one page of recommended users from the FB v2 recommend endpoint and turns the reply
 * into a typed page of UserInfo. The constructor fixes the URL and puts the paging values into the
 * inherited mParams map, and Volley later hands the raw reply to parseNetworkResponse.
 */
package com.obmevia.virgo.net.user;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UserRecommendByFBV2 extends BaseWithTokenRequest<CommonResponse<CommonPage<UserInfo>>> {
    public static final String RELATIVE_URI = "/fitness/user/recommend_by_fb/v2";

    public UserRecommendByFBV2(long startUid, int pageSize,
                               Response.Listener<CommonResponse<CommonPage<UserInfo>>> listener,
                               Response.ErrorListener errorListener) {
        // Passes method code 1, Volley's POST, with the URL built from ApiConfig.innerApiUrl when
        // each request is constructed.
        super(1,
                ApiConfig.innerApiUrl + RELATIVE_URI,
                listener,
                errorListener);
        mParams.put("startUid", Long.toString(startUid));
        mParams.put("pageSize", Integer.toString(pageSize));
    }

    @Override
    protected Response<CommonResponse<CommonPage<UserInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

            // The anonymous TypeToken subclass keeps the nested generic type at runtime so Gson
            // can fill CommonPage<UserInfo>; malformed JSON throws JsonSyntaxException, which this
            // catch does not handle.
            return Response.success(new Gson().fromJson(jsonString,
                    new TypeToken<CommonResponse<CommonPage<UserInfo>>>() {
                    }.getType()), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
