/*
 * Asks the server to add a quantity of one SKU to the shopping cart and decodes its JSON reply
 * into an AddToShopCartResponse. Both integers go into the inherited mParams map as text at
 * construction. parseNetworkResponse decodes the body with the charset from the headers and parses
 * it with Gson, returning either a success with cache metadata or a ParseError.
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

public class AddToShopCartRequest extends BaseWithTokenRequest<AddToShopCartResponse> {

    private static final String RELATIVE_URI = "/fitness/order/addToShopCart";

    public AddToShopCartRequest(int skuId, int number, Response.Listener<AddToShopCartResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // Both ints are sent as decimal text, so skuId 1024 and number 2 become "1024" and "2".
        // Nothing here checks their range, so zero or negative counts pass through.
        mParams.put("skuId", "" + skuId);
        mParams.put("number", "" + number);
    }

    @Override
    protected Response<AddToShopCartResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<AddToShopCartResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            AddToShopCartResponse responseObject = new Gson().fromJson(jsonString, AddToShopCartResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
