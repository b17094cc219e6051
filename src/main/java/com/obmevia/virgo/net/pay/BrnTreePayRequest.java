package com.obmevia.virgo.net.pay;

import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import common.RawResponse;
import common.ResponseUtils;
import common.RetryPolicy;
import app.ui.adapter.VolleyCallbacks;

/**
 * Extends BaseRequest rather than BaseWithTokenRequest, unlike the token request it follows.
 */
public class BrnTreePayRequest extends BaseRequest<BrnTreePayResponse> {
    private static final String RELATIVE_URI = "/fitness/order/brntreePay";

    public BrnTreePayRequest(String orderId, String nonce,
                             VolleyCallbacks.ResponseListener<BrnTreePayResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("orderId", orderId);
        mParams.put("nonce", nonce);
        // Same RetryPolicy arguments as BrnTreeClientTokenRequest.
        setRetryPolicy(new RetryPolicy(
                20000,
                1,
                1.0F));
    }

    @Override
    protected VolleyCallbacks<BrnTreePayResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<BrnTreePayResponse> result = null;
        try {
            String jsonRet = new String(response.data, ResponseUtils.parseCharset(response.headers));
            result = VolleyCallbacks.success(new Gson().fromJson(jsonRet,
                    BrnTreePayResponse.class), ResponseUtils.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset yields a null result. A JsonSyntaxException is not caught and
            // leaves this method.
            e.printStackTrace();
        }
        return result;
    }
}
