/*
 * Queries the queryFansAndCare endpoint for the given uid with lastUid and pageSize, and parses
 * the reply into a CommonResponse holding UserInfo objects. The shape matches the other fan and
 * care queries in this package; only the endpoint and log tag differ. parseNetworkResponse logs
 * the raw body and then lets Gson build the typed envelope.
 */
package com.obmevia.virgo.net.fans;

import android.util.Log;

import com.obmevia.virgo.model.db.user.UserInfo;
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

public class QueryFansAndCareRequest extends BaseWithTokenRequest<CommonResponse<List<UserInfo>>> {
    private static final String RELATIVE_URI = "/fitness/user/queryFansAndCare";

    /**
     * uid 5, lastUid 0 and pageSize 20 become "5", "0" and "20"; zero values are still sent.
     */
    public QueryFansAndCareRequest(long uid, long lastUid, int pageSize, Response.Listener<CommonResponse<List<UserInfo>>> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("uid", uid + "");
        mParams.put("pageSize", pageSize + "");
        mParams.put("lastUid", lastUid + "");
    }


    @Override
    protected Response<CommonResponse<List<UserInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The whole reply body goes to the error log under this class's name before parsing.
            Log.e("QueryFansAndCareRequest", parsed);
            // The TypeToken keeps List<UserInfo>, so Gson creates UserInfo elements.
            CommonResponse<List<UserInfo>> parsedResponse = new Gson().fromJson(parsed,
                    new TypeToken<CommonResponse<List<UserInfo>>>() {
                    }.getType());
            result = Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset is unsupported.
        return result;
    }
}
