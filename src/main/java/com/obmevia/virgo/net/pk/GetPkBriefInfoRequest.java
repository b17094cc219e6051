/*
 * Posts to the inner API's pkmode/brief_info endpoint without adding any parameters of its own,
 * and decodes the reply into a BriefInfoResponse for the listener. Charset and JSON syntax
 * failures are returned as ParseError, which Volley passes to the error listener.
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

public class GetPkBriefInfoRequest extends BaseWithTokenRequest<BriefInfoResponse> {

    private static final String RELATIVE_URI = "/fitness/pkmode/brief_info";

    public GetPkBriefInfoRequest(Response.Listener<BriefInfoResponse> listener,
                              Response.ErrorListener errorListener) {
        // Method code 1 is Volley's Request.Method.POST.
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<BriefInfoResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BriefInfoResponse> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            BriefInfoResponse resp = new Gson().fromJson(jsonRet, BriefInfoResponse.class);
            // Replies with a non-zero errCode also end up here as successes, and the caller reads
            // getErrCode to tell them apart.
            result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
