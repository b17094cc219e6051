package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.RawResponse;
import app.ui.adapter.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;

/**
 * Searches users by name. The result has the same shape as the one QueryFriendsRequest returns.
 */
public class QueryUserinfoByNickName extends BaseWithTokenRequest<QueryUsersResponse> {
    private static final String RELATIVE_URI = "/fitness/user/search";

    public QueryUserinfoByNickName(String name, VolleyCallbacks.ResponseListener<QueryUsersResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The name is stored as given, with no trimming or empty check.
        mParams.put("name", name);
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
        // Null when the charset is unsupported.
        return result;
    }
}
