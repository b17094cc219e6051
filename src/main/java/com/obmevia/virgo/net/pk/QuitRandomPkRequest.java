/*
 * Sends activity_id to the quit_randompk path under ApiConfig.innerApiUrl and reads the JSON reply
 * as a JoinQuitRandomPKResponse. The constructor fills the inherited mParams map. When the reply
 * arrives, Volley calls parseNetworkResponse, and its success or ParseError result decides whether
 * listener or errorListener runs.
 */
package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class QuitRandomPkRequest extends BaseWithTokenRequest<JoinQuitRandomPKResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/quit_randompk";

    public QuitRandomPkRequest(long activityId,
                                 Response.Listener<JoinQuitRandomPKResponse> listener,
                                 Response.ErrorListener errorListener) {
        // 1 is the value of Volley's Request.Method.POST, and the full URL is
        // ApiConfig.innerApiUrl followed by RELATIVE_URI.
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("activity_id", activityId + "");
    }

    @Override
    protected Response<JoinQuitRandomPKResponse> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<JoinQuitRandomPKResponse> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JoinQuitRandomPKResponse parsedObject = new Gson().fromJson(dataString, JoinQuitRandomPKResponse.class);
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset name the JVM cannot decode and malformed JSON both end as a ParseError,
            // which is delivered to errorListener.
            vs = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            vs = Response.error(new ParseError(e));
        }
        return vs;
    }
}
