/*
 * Looks up a single user by moveId and parses the JSON reply into a QueryUserResponse. The URL is
 * fixed when the class initializes, and the id goes into the parameter map as a string.
 * parseNetworkResponse decodes with the header charset before Gson builds the object.
 */
package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class QueryUserByMoveItIdRequest extends BaseWithTokenRequest<QueryUserResponse> {
    private static final String RELATIVE_URI = "/fitness/user/queryuser";

    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public QueryUserByMoveItIdRequest(int moveId, Response.Listener<QueryUserResponse> listener, Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("moveId", moveId + "");
    }


    @Override
    protected Response<QueryUserResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A plain class literal is enough because the target type carries no type arguments
            // here.
            QueryUserResponse obj = new Gson().fromJson(parsed,
                    QueryUserResponse.class);

            result = Response.success(obj, HttpHeaderParser
                    .parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset cannot be decoded.
        return result;
    }
}
