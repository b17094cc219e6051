/*
 * Sends seq_id and activity_id, and optionally orig_pk, to the start_randompk path, then reads the
 * JSON reply as a StartPKResponse. The two constructors differ only in whether orig_pk goes into
 * the inherited mParams map. Both share one parseNetworkResponse, which Volley calls with the raw
 * reply; its success or ParseError result picks listener or errorListener.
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

public class StartRandomPKRequest extends BaseWithTokenRequest<StartPKResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/start_randompk";

    /**
     * This constructor puts no orig_pk key in mParams at all, rather than a default value such as
     * 0.
     */
    public StartRandomPKRequest(int seqId,
                                long activityId,
                                Response.Listener<StartPKResponse> listener,
                                Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("seq_id", seqId + "");
        mParams.put("activity_id", activityId + "");
    }

    /**
     * Same as the first constructor but also adds orig_pk; for example, seqId 3, activityId 88 and
     * origPk 12 give seq_id "3", activity_id "88" and orig_pk "12".
     */
    public StartRandomPKRequest(int seqId,
                                long activityId,
                                 int origPk,
                                 Response.Listener<StartPKResponse> listener,
                                 Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("seq_id", seqId + "");
        mParams.put("orig_pk", origPk + "");
        mParams.put("activity_id", activityId + "");
    }

    @Override
    protected Response<StartPKResponse> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<StartPKResponse> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A reply without a pkRecord key still counts as a success, but getPkRecord() then
            // returns null.
            StartPKResponse parsedObject = new Gson().fromJson(dataString, StartPKResponse.class);
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            vs = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            vs = Response.error(new ParseError(e));
        }
        return vs;
    }
}
