/*
 * Asks the userScore endpoint for a user's KOL scores and decodes the JSON reply into a
 * UserScoreResponse with Gson. This class itself writes nothing to any cache.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class UserScoreRequest extends BaseWithTokenRequest<UserScoreResponse> {
    private static final String mUrl = ApiConfig.innerApiUrl + "/fitness/kols/userScore";
    private static final String RELATIVE_URI = "/fitness/kols/userScore";

    /**
     * Month form: all four values go in as plain decimal text, so month 3 is sent as "3" with no
     * zero padding. queryUid is sent whatever its value, including 0.
     */
    public UserScoreRequest(int year, int month, long kolId, long queryUid, Listener<UserScoreResponse> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("year", year + "");
        mParams.put("month", month + "");
        mParams.put("kolId", kolId + "");
        mParams.put("queryUid", queryUid + "");
    }

    /**
     * Sends only kolId and queryUid and leaves out year and month. Unlike the other constructor,
     * this one takes kolId as an int.
     */
    public UserScoreRequest(int kolId, long queryUid, Listener<UserScoreResponse> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("kolId", kolId + "");
        mParams.put("queryUid", queryUid + "");
    }

    @Override
    protected Response<UserScoreResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String jsonString;
        try {
            // If the charset from the headers is unsupported, a stack trace is printed and null is
            // returned.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            UserScoreResponse mResponse = gson.fromJson(jsonString, UserScoreResponse.class);
            // The reply becomes a success whatever its errCode, so listeners receive error replies
            // too.
            result = Response.success(mResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
