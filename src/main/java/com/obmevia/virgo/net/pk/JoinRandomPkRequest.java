/*
 * Posts an activity id to the inner API's pkmode/join_randompk endpoint and decodes the reply into
 * a JoinQuitRandomPKResponse, which declares no fields of its own. The listener therefore learns
 * the outcome from the inherited fields such as getErrCode. Charset and JSON syntax failures
 * become ParseError for the error listener.
 */
package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class JoinRandomPkRequest extends BaseWithTokenRequest<JoinQuitRandomPKResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/join_randompk";

    public JoinRandomPkRequest(long activityId, Response.Listener<JoinQuitRandomPKResponse> listener,
                               Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The long id is sent as decimal text, and a value beyond int range is kept whole because
        // nothing narrows it here.
        mParams.put("activity_id", "" + activityId);
    }

    @Override
    protected Response<JoinQuitRandomPKResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<JoinQuitRandomPKResponse> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JoinQuitRandomPKResponse resp = new Gson().fromJson(jsonRet, JoinQuitRandomPKResponse.class);
            result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
