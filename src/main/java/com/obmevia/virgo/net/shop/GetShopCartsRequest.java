package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;
import app.ui.adapter.ad;

public class GetShopCartsRequest extends BaseWithTokenRequest<GetShopCartsResponse> {

    private static final String RELATIVE_URI = "/fitness/order/getShopCarts";

    /**
     * Puts no parameters; the request body is whatever the base class adds.
     */
    public GetShopCartsRequest(VolleyCallbacks.ResponseListener<GetShopCartsResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected VolleyCallbacks<GetShopCartsResponse> parseNetworkResponse(ad response) {
        // Runs first; its return value is not used.
        super.parseNetworkResponse(response);
        VolleyCallbacks<GetShopCartsResponse> volleyCallbacks;
        // Only charset and JSON syntax failures become a ParseError result; other exceptions
        // propagate.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            // See GetShopCartsResponse for how a missing list is handled.
            GetShopCartsResponse responseObject = new Gson().fromJson(jsonString, GetShopCartsResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
