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

public class ConfirmReceiptRequest extends BaseWithTokenRequest<ConfirmReceiptResponse> {

    private static final String RELATIVE_URI = "/fitness/order/receipt";

    /**
     * Same single orderId parameter as CancelOrderRequest; only the endpoint differs.
     */
    public ConfirmReceiptRequest(String orderId, VolleyCallbacks.ResponseListener<ConfirmReceiptResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The id is not checked; null or empty values go through as given.
        mParams.put("orderId", orderId);
    }

    @Override
    protected VolleyCallbacks<ConfirmReceiptResponse> parseNetworkResponse(ad response) {
        // Runs first; the value it returns is not used.
        super.parseNetworkResponse(response);
        VolleyCallbacks<ConfirmReceiptResponse> volleyCallbacks;
        // UnsupportedEncodingException and JsonSyntaxException become a ParseError result; nothing
        // else is caught.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            ConfirmReceiptResponse responseObject = new Gson().fromJson(jsonString, ConfirmReceiptResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
