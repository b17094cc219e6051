/*
 * Fetches a page of recommended users based on the given Facebook ids. The two constructors differ
 * only in the start id: one continues from a given position and the other omits it and leaves the
 * starting point to the server. The JSON reply is decoded into a paged list of UserInfo and
 * delivered unchanged.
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

public class UserRecommendByFB extends BaseWithTokenRequest<CommonResponse<CommonPage<UserInfo>>> {
    public static final String RELATIVE_URI = "/fitness/user/recommend_by_fb";

    /**
     * Used for later pages: startFbId and pageSize are sent as decimal text, e.g. startFbId 12345
     * and pageSize 20 become "12345" and "20".
     */
    public UserRecommendByFB(String fbIds, long startFbId, int pageSize, Response.Listener<CommonResponse<CommonPage<UserInfo>>> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("fbIds", fbIds);
        mParams.put("startFbId", startFbId + "");
        mParams.put("pageSize", pageSize + "");
    }

    /**
     * Sends no startFbId at all, so the server chooses the start; normally the first page is
     * loaded this way.
     */
    public UserRecommendByFB(String fbIds, int pageSize, Response.Listener<CommonResponse<CommonPage<UserInfo>>> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("fbIds", fbIds);
        mParams.put("pageSize", pageSize + "");
    }

    @Override
    protected Response<CommonResponse<CommonPage<UserInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // The TypeToken keeps every generic level, so the page's items are read as UserInfo
            // objects.
            CommonResponse<CommonPage<UserInfo>> rsp = gson.fromJson(jsonString, new TypeToken<CommonResponse<CommonPage<UserInfo>>>() {
            }.getType());

            // The paged result is returned without side effects; the caller decides how to use the
            // page for the next request.
            return Response.success(rsp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
