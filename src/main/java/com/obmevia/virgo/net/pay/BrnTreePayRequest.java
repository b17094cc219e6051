/*
 * Sends an order id and a nonce to the order/brntreePay endpoint and decodes the reply into a
 * BrnTreePayResponse. Unlike the client-token request in this package, it builds on BaseRequest
 * rather than BaseWithTokenRequest, but it uses the same long retry policy.
 */
package com.obmevia.virgo.net.pay;

import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

public class BrnTreePayRequest extends BaseRequest<BrnTreePayResponse> {
    private static final String RELATIVE_URI = "/fitness/order/brntreePay";

    public BrnTreePayRequest(String orderId, String nonce,
                             Response.Listener<BrnTreePayResponse> listener, Response.ErrorListener errorListener) {
        // Method code 1 is Volley's POST. The retry policy set below gives a first try of up to
        // 20000 ms and one retry of up to 40000 ms.
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("orderId", orderId);
        mParams.put("nonce", nonce);
        // Same DefaultRetryPolicy arguments as BrnTreeClientTokenRequest.
        setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0F));
    }

    @Override
    protected Response<BrnTreePayResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BrnTreePayResponse> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new Gson().fromJson(jsonRet,
                    BrnTreePayResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // The exception is only printed, leaving result null for an unsupported charset.
            e.printStackTrace();
        }
        return result;
    }
}
