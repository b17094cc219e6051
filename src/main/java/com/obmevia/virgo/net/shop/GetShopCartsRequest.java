/*
 * Fetches the list of shopping carts and decodes the reply into a GetShopCartsResponse. The
 * constructor adds nothing to mParams. parseNetworkResponse converts the body bytes to text with
 * the charset from the headers and parses it with Gson. It returns the result with cache metadata,
 * or a ParseError when either step throws.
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

public class GetShopCartsRequest extends BaseWithTokenRequest<GetShopCartsResponse> {

    private static final String RELATIVE_URI = "/fitness/order/getShopCarts";

    public GetShopCartsRequest(Response.Listener<GetShopCartsResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<GetShopCartsResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetShopCartsResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A body that is empty or the JSON literal null gives a null response object rather
            // than an error, so it is returned as a success.
            GetShopCartsResponse responseObject = new Gson().fromJson(jsonString, GetShopCartsResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
