/*
 * Searches users by the given name through the search endpoint and parses the reply into
 * QueryUsersResponse. This is the same result type QueryFriendsRequest produces, so both can feed
 * one listener type.
 */
package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class QueryUserinfoByNickName extends BaseWithTokenRequest<QueryUsersResponse> {
    private static final String RELATIVE_URI = "/fitness/user/search";

    public QueryUserinfoByNickName(String name, Response.Listener<QueryUsersResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The name is put exactly as passed; no trimming or encoding is done here.
        mParams.put("name", name);
    }


    @Override
    protected Response<QueryUsersResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A class literal suffices since QueryUsersResponse is used without type arguments.
            result = Response.success(new Gson().fromJson(parsed, QueryUsersResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset is unsupported.
        return result;
    }
}
