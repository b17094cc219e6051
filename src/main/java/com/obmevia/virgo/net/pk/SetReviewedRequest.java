/*
 * Sends one pk_id to the set_reviewed path and reads the JSON reply as a SetReviewedResponse,
 * which carries only the inherited error code and message. Volley calls parseNetworkResponse with
 * the raw reply, and the result it returns decides whether listener or errorListener runs.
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
 * @Description: Marks a PK as reviewed
 */
public class SetReviewedRequest extends BaseWithTokenRequest<SetReviewedResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/set_reviewed";

    public SetReviewedRequest(int pkId,
                               Response.Listener<SetReviewedResponse> listener,
                               Response.ErrorListener errorListener) {
        // Volley's Request.Method.POST has the value 1, which is passed here ahead of the full
        // URL.
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("pk_id", pkId + "");
    }

    @Override
    protected Response<SetReviewedResponse> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<SetReviewedResponse> vs = null;
        try {
            // parseCharset takes the charset from the Content-Type header and falls back to
            // ISO-8859-1 when none is named.
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            SetReviewedResponse parsedObject = new Gson().fromJson(dataString, SetReviewedResponse.class);
            // parseCacheHeaders turns headers such as Cache-Control, ETag and Expires into Volley
            // cache metadata for this response.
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
