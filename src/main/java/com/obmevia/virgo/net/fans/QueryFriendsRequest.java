package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.RawResponse;
import app.ui.adapter.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;

/**
 * Unlike the other fan requests, this extends BaseRequest and uses apiBaseUrl. The uid is always
 * the cached current user.
 */
public class QueryFriendsRequest extends BaseRequest<QueryUsersResponse> {
    private static final String RELATIVE_URI = "/fitness/user/query_friends";

    public QueryFriendsRequest(long lastUid, int pageSize, VolleyCallbacks.ResponseListener<QueryUsersResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        // Parameters go into both the URL and mParams. lastUid appears in both only when positive.
        // pageSize always goes into mParams but into the URL only when positive. For example, user
        // 7 with lastUid 0 and pageSize 20 gives "/fitness/user/query_friends?uid=7&pageSize=20".
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI + "?uid=" + UserInfoCache.getInstance().getUserId() + (lastUid > 0 ? ("&lastUid=" + lastUid) : "") + (pageSize > 0 ? ("&pageSize=" + pageSize) : ""), listener, errorListener);
        mParams.put("uid", UserInfoCache.getInstance().getUserId() + "");
        if (lastUid > 0) {
            mParams.put("lastUid", lastUid + "");
        }
        mParams.put("pageSize", pageSize + "");
    }

    /**
     * Passes the method and URL straight to the base without adding any parameters.
     */
    public QueryFriendsRequest(int method, String url, VolleyCallbacks.ResponseListener<QueryUsersResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected VolleyCallbacks<QueryUsersResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks result = null;
        String parsed;
        try {
            parsed = new String(response.data, ResponseUtils.parseCharset(response.headers));
            result = VolleyCallbacks.success(new Gson().fromJson(parsed, QueryUsersResponse.class), ResponseUtils.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
