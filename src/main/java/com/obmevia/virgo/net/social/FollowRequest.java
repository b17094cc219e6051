/*
 * Volley request that sets the current user's follow state toward another user, sending the user
 * id and follow flag as string parameters, and parses the reply into a BaseResponse with Gson.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FollowRequest extends BaseWithTokenRequest<BaseResponse> {
    private static final String RELATIVE_URI = "/fitness/user/follow";

    public FollowRequest(long userId, int follow, Response.Listener<BaseResponse> listener, Response.ErrorListener error_listner) {
        // 1 is Volley's POST method code; the URL is the inner API base plus RELATIVE_URI.
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, error_listner);
        mParams.put("userId", "" + userId);
        mParams.put("follow", "" + follow);
    }
    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        // The base result is discarded; the response delivered to the listener is the one built
        // below.
        super.parseNetworkResponse(response);
        Response<BaseResponse> res = null;
        try {
            // Decodes the body with the charset named in the response headers.
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            BaseResponse pr = gson.fromJson(str, BaseResponse.class);
            res = Response.success(pr,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Stays null if decoding with the header charset fails.
        return res;
    }
}
