/*
 * Asks the server to delete one feed item by id and parses the reply into a BaseResponse. The feed
 * id is stored as a decimal string in the inherited parameter map. parseNetworkResponse decodes
 * the body with the charset from the response headers, parses it with Gson and returns it as a
 * success with cache headers.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FeedDeleteRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/feed/delete_feed";

    public FeedDeleteRequest(long feedId, Response.Listener<BaseResponse> responseListener,
                           Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        // String.valueOf turns the long id into its decimal text, so 1024 becomes "1024".
        mParams.put("feedId", String.valueOf(feedId));
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r = null;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            BaseResponse res = new Gson().fromJson(body, BaseResponse.class);
            if(res.getErrCode() == ErrCode.OK.Code()) {

            }
            // The parsed reply is delivered even when its error code is not OK, so the listener
            // must check getErrCode itself.
            r = Response.success(
                res,
                HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
        }
        return r;
    }
}
