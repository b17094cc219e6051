/*
 * Asks the server for payment details of an existing order, identified by its id string, and
 * decodes the reply into a GetPayInfoResponse. The id is stored unchanged in the inherited mParams
 * map. parseNetworkResponse decodes the body with the header charset and Gson. It returns a
 * success with cache metadata, or a ParseError when the charset is unsupported or the JSON is
 * malformed.
 */
package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;

public class GetPayInfoRequest extends BaseWithTokenRequest<GetPayInfoResponse> {
    private static final String RELATIVE_URI = "/fitness/order/getPayInfo";

    public GetPayInfoRequest(String orderId, Response.Listener<GetPayInfoResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The id is not concatenated with "" the way numeric parameters are, so a null id is
        // stored as null.
        mParams.put("orderId", orderId);
    }

    @Override
    protected Response<GetPayInfoResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetPayInfoResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            GetPayInfoResponse responseObject = new Gson().fromJson(jsonString, GetPayInfoResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
