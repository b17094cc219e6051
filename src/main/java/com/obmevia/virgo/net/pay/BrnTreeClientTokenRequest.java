package com.obmevia.virgo.net.pay;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import common.RawResponse;
import common.ResponseUtils;
import common.RetryPolicy;
import app.ui.adapter.VolleyCallbacks;

/**
 * Takes no parameters beyond what the base request adds; the reply carries the brntreeToken
 * string.
 */
public class BrnTreeClientTokenRequest extends BaseWithTokenRequest<BrnTreeClientTokenResponse>  {
    private static final String RELATIVE_URI = "/fitness/order/brntreeToken";

    public BrnTreeClientTokenRequest(VolleyCallbacks.ResponseListener<BrnTreeClientTokenResponse> listener,
                                     VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        // Same RetryPolicy arguments as BrnTreePayRequest; keep the two in step if either changes.
        setRetryPolicy(new RetryPolicy(
                20000,
                1,
                1.0F));
    }

    @Override
    protected VolleyCallbacks<BrnTreeClientTokenResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<BrnTreeClientTokenResponse> result = null;
        try {
            String jsonRet = new String(response.data, ResponseUtils.parseCharset(response.headers));
            result = VolleyCallbacks.success(new Gson().fromJson(jsonRet, BrnTreeClientTokenResponse.class), ResponseUtils.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
