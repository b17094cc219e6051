/*
 * Looks up a single order by its id and parses the JSON reply into a QueryOrderResponse. The
 * constructor places orderId in the inherited parameter map as given. parseNetworkResponse decodes
 * the body with the charset from the response headers and returns the parsed object with cache
 * headers, or a ParseError.
 */
package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class QueryOrderRequest extends BaseWithTokenRequest<QueryOrderResponse> {

    private static final String RELATIVE_URI = "/fitness/order/queryById";

    public QueryOrderRequest(
            String orderId,
            Response.Listener<QueryOrderResponse> responseListener,
            Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        // orderId is already a string and goes in unchanged, with no emptiness check, unlike the
        // optional keys in the other requests.
        mParams.put("orderId", orderId);
    }

    @Override
    protected Response<QueryOrderResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            r = Response.success(
                    new Gson().fromJson(body, QueryOrderResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures both become a ParseError for the error listener.
            r = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            r = Response.error(new ParseError(e));
        }
        return r;
    }

}
