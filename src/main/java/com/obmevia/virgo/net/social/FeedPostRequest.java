/*
 * Publishes a new feed item with a title, content and an image string, linked to a relative id and
 * a post type, and parses the reply into a FeedPostResponse. The constructor places every argument
 * in the inherited parameter map. parseNetworkResponse decodes the body with the header charset,
 * parses it with Gson and returns it as a success with cache headers.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FeedPostRequest extends BaseWithTokenRequest<FeedPostResponse> {

    private static final String RELATIVE_URI = "/fitness/feed/add_feed";

    public FeedPostRequest(long relativeId, int postType, String title, String content, String images,
                           Response.Listener<FeedPostResponse> responseListener,
                           Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        // The numeric values are sent as decimal strings, so postType 2 becomes "2". Title,
        // content and images are stored exactly as passed.
        mParams.put("relativeId", String.valueOf(relativeId));
        mParams.put("postType", String.valueOf(postType));
        mParams.put("title", title);
        mParams.put("content", content);
        mParams.put("images", images);
    }

    @Override
    protected Response<FeedPostResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r = null;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            FeedPostResponse res = new Gson().fromJson(body, FeedPostResponse.class);
            if(res.getErrCode() == 0) {

            }
            // The reply is returned as a success whatever its error code, so callers read
            // getErrCode to tell the outcomes apart.
            r = Response.success(
                res,
                HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
        }
        return r;
    }
}
