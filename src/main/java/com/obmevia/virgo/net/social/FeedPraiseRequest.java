/*
 * Sends a like value for one feed item and parses the reply into a FeedPraiseResponse. Both values
 * become strings in the inherited parameter map. parseNetworkResponse decodes the body with the
 * charset from the headers and returns the Gson result as a success with cache headers.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FeedPraiseRequest extends BaseWithTokenRequest<FeedPraiseResponse> {

    private static final String RELATIVE_URI = "/fitness/feed/add_liker";

    public FeedPraiseRequest(long feedId, int like,
                             Response.Listener<FeedPraiseResponse> responseListener,
                             Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        mParams.put("feedId", String.valueOf(feedId));
        // like is passed through as its decimal text, so 1 becomes "1"; no range is enforced here.
        mParams.put("like", String.valueOf(like));
    }

    @Override
    protected Response<FeedPraiseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r = null;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The reply is delivered as a success regardless of the error code in the body.
            r = Response.success(
                    new Gson().fromJson(body, FeedPraiseResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return r;
    }
}
