/*
 * Fetches one PK record by id from the inner API's pkmode/get_pk_info endpoint and decodes the
 * reply into a PkRecordResponse. Charset and JSON syntax failures come back as ParseError for the
 * error listener. Other replies are delivered as successes whatever their errCode.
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

public class GetPkRecordRequest extends BaseWithTokenRequest<PkRecordResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/get_pk_info";

    public GetPkRecordRequest(int pkId, Response.Listener<PkRecordResponse> listener,
                              Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The int id goes out as decimal text, so 42 becomes "42".
        mParams.put("pk_id", "" + pkId);
    }

    @Override
    protected Response<PkRecordResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<PkRecordResponse> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Parsing and wrapping happen in one expression, so no field of the response is
            // inspected here.
            result = Response.success(new Gson().fromJson(jsonRet, PkRecordResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
