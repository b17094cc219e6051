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

public class CancelOrderRequest extends BaseWithTokenRequest<CancelOrderResponse> {

    private static final String RELATIVE_URI = "/fitness/order/cancel";

    /**
     * orderId is put unchanged, so a null id reaches mParams as null rather than "null".
     */
    public CancelOrderRequest(String orderId, VolleyCallbacks.ResponseListener<CancelOrderResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("orderId", orderId);
    }

    @Override
    protected VolleyCallbacks<CancelOrderResponse> parseNetworkResponse(ad response) {
        // The base parse runs first; its return value is dropped.
        super.parseNetworkResponse(response);
        VolleyCallbacks<CancelOrderResponse> volleyCallbacks;
        // Charset and JSON syntax errors become a ParseError result; other exceptions are not
        // caught here.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            CancelOrderResponse responseObject = new Gson().fromJson(jsonString, CancelOrderResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
