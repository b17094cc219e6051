/*
 * Asks the query_friends endpoint for the current user's friends. The paging values are placed
 * twice: once as a query string on the URL and once in the parameter map. Unlike the other
 * requests, it extends BaseRequest, not the token variant, and uses apiBaseUrl. It parses the body
 * straight into QueryUsersResponse with a class literal.
 */
package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class QueryFriendsRequest extends BaseRequest<QueryUsersResponse> {
    private static final String RELATIVE_URI = "/fitness/user/query_friends";

    public QueryFriendsRequest(long lastUid, int pageSize, Response.Listener<QueryUsersResponse> listener, Response.ErrorListener errorListener) {
        // Optional parts are added only when positive, so user 42 with lastUid 0 and pageSize 20
        // gives "?uid=42&pageSize=20".
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI + "?uid=" + UserInfoCache.getInstance().getUserId() + (lastUid > 0 ? ("&lastUid=" + lastUid) : "") + (pageSize > 0 ? ("&pageSize=" + pageSize) : ""), listener, errorListener);
        mParams.put("uid", UserInfoCache.getInstance().getUserId() + "");
        // lastUid enters the map only when positive, matching the URL. pageSize is put
        // unconditionally, so pageSize 0 is absent from the URL but present as "0" in the map.
        if (lastUid > 0) {
            mParams.put("lastUid", lastUid + "");
        }
        mParams.put("pageSize", pageSize + "");
    }

    /**
     * Passes the method and URL through unchanged and adds no parameters.
     */
    public QueryFriendsRequest(int method, String url, Response.Listener<QueryUsersResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<QueryUsersResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new Gson().fromJson(parsed, QueryUsersResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset cannot be decoded.
        return result;
    }
}
