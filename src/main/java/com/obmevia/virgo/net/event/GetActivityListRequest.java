/*
 * Builds a token-carrying request for a page of activity records and turns the JSON reply into a
 * CommonResponse holding a list of ActivityInfo. The constructor fixes the endpoint and writes the
 * paging values into the inherited parameter map. parseNetworkResponse then decodes the body bytes
 * and hands the parsed object back with cache metadata taken from the reply headers.
 */
package com.obmevia.virgo.net.event;

import com.obmevia.virgo.model.db.event.ActivityInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class GetActivityListRequest extends BaseWithTokenRequest {
    private static final String RELATIVE_URI = "/fitness/activity/getActivityList";

    /**
     * limit and offset are stored as decimal strings, so limit 20 and offset 40 become "20" and
     * "40"; method code 1 is POST in Volley's numbering.
     */
    public GetActivityListRequest(int limit, int offset, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("limit", limit + "");
        mParams.put("offset", offset + "");
    }


    @Override
    protected Response<CommonResponse<List<ActivityInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String parsed;
        try {
            // The charset comes from the Content-Type header, so a reply declaring UTF-8 is
            // decoded as UTF-8.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The anonymous TypeToken keeps the full generic type that erasure would drop, so Gson
            // builds ActivityInfo elements and not maps.
            CommonResponse<List<ActivityInfo>> parsedResponse = new Gson().fromJson(parsed,
                    new TypeToken<CommonResponse<List<ActivityInfo>>>() {
                    }.getType());

            result = Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset is unsupported; Gson parse errors are not caught here and
        // propagate out.
        return result;
    }
}
