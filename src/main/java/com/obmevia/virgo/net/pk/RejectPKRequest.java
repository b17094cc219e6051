/*
 * Sends pk_id and desc to the reject_cancel_pk path and reads the JSON reply as a
 * RejectPKResponse. The constructor fills the inherited mParams map. Volley runs
 * parseNetworkResponse on its worker thread once the reply arrives, and its Response.success or
 * Response.error result picks listener or errorListener.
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

/**
 * @Description: 取消或拒绝单挑PK请求
 */
public class RejectPKRequest extends BaseWithTokenRequest<RejectPKResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/reject_cancel_pk";

    public RejectPKRequest(int pkId, int desc,
                           Response.Listener<RejectPKResponse> listener,
                           Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("pk_id", pkId + "");
        // Both ints go as decimal text; for example, pkId 7 and desc 2 become pk_id "7" and desc
        // "2".
        mParams.put("desc", desc + "");
    }

    @Override
    protected Response<RejectPKResponse> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<RejectPKResponse> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Gson maps reply keys to RejectPKResponse fields by name, and an empty body gives
            // null, which is still returned as a success.
            RejectPKResponse parsedObject = new Gson().fromJson(dataString, RejectPKResponse.class);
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
