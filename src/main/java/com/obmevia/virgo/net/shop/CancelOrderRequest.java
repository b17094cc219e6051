/*
 * Asks the server to cancel one order, identified by its id string, and decodes the JSON reply
 * into a CancelOrderResponse. The id goes into the inherited mParams map at construction.
 * parseNetworkResponse decodes the body with the header charset and runs it through Gson,
 * returning a success with cache metadata, or a ParseError when either step throws.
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

public class CancelOrderRequest extends BaseWithTokenRequest<CancelOrderResponse> {

    private static final String RELATIVE_URI = "/fitness/order/cancel";

    public CancelOrderRequest(String orderId, Response.Listener<CancelOrderResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The id is stored as given; it is not concatenated with "" the way numeric parameters
        // are, so a null id stays null.
        mParams.put("orderId", orderId);
    }

    @Override
    protected Response<CancelOrderResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CancelOrderResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // An empty body makes Gson return null, and that null is still returned as a success
            // rather than an error.
            CancelOrderResponse responseObject = new Gson().fromJson(jsonString, CancelOrderResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
