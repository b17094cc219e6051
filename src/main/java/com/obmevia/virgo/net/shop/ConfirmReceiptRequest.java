/*
 * Tells the server that one order has been received and decodes its JSON reply into a
 * ConfirmReceiptResponse. The constructor stores the order id in the inherited mParams map.
 * parseNetworkResponse turns the raw bytes into text with the charset named by the response
 * headers, parses that with a fresh Gson instance, and wraps the result with cache metadata from
 * the same headers.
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

public class ConfirmReceiptRequest extends BaseWithTokenRequest<ConfirmReceiptResponse> {

    private static final String RELATIVE_URI = "/fitness/order/receipt";

    public ConfirmReceiptRequest(String orderId, Response.Listener<ConfirmReceiptResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("orderId", orderId);
    }

    @Override
    protected Response<ConfirmReceiptResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<ConfirmReceiptResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ConfirmReceiptResponse responseObject = new Gson().fromJson(jsonString, ConfirmReceiptResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            // Malformed JSON ends up here and reaches the error path as a ParseError rather than
            // escaping as an exception. So does a value whose type does not fit a field, such as
            // text where an int is expected.
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
