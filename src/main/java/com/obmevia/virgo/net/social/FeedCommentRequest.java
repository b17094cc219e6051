/*
 * Posts a comment on a feed item, optionally tied to an existing comment, and parses the reply
 * into a FeedCommentResponse, which carries a commentId. The constructor fills the parameter map.
 * parseNetworkResponse decodes the body with the header charset and wraps the Gson result with
 * cache headers.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FeedCommentRequest extends BaseWithTokenRequest<FeedCommentResponse> {

    private static final String RELATIVE_URI = "/fitness/feed/add_comment";

    public FeedCommentRequest(long feedId, String comment, long commentId,
                              Response.Listener<FeedCommentResponse> responseListener,
                              Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        mParams.put("feedId", String.valueOf(feedId));
        mParams.put("comment", comment);
        // commentId is sent only when it is zero or more. A caller passes a negative value such as
        // -1 to omit it, while 0 is still sent as "0".
        if(commentId >= 0) {
            mParams.put("commentId", String.valueOf(commentId));
        }
    }

    @Override
    protected Response<FeedCommentResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r = null;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The parsed reply is returned as a success whatever error code it carries.
            r = Response.success(
                    new Gson().fromJson(body, FeedCommentResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return r;
    }
}
