/*
 * Volley request that fetches a single feed by id and parses the reply into a CommonResponse
 * wrapping a Feed through Gson.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetFeedRequest extends BaseWithTokenRequest<CommonResponse<Feed>> {
    private static final String RELATIVE_URI = "/fitness/feed/get_feed/v2";

    public GetFeedRequest(long feedId, Response.Listener<CommonResponse<Feed>> listener, Response.ErrorListener error_listner) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, error_listner);
        // The id is sent as a string parameter.
        mParams.put("feedId", "" + feedId);
    }
    @Override
    protected Response<CommonResponse<Feed>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<Feed>> res = null;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a Feed
            // inside the wrapper rather than a generic map.
            Type type = new TypeToken<CommonResponse<Feed>>() {}.getType();
            CommonResponse<Feed> pr = gson.fromJson(str, type);
            res = Response.success(pr,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Null only when the body cannot be decoded with the header charset.
        return res;
    }
}
