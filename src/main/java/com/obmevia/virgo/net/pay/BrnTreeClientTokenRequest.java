/*
 * Fetches a token from the inner API's order/brntreeToken endpoint and decodes the reply into a
 * BrnTreeClientTokenResponse for the listener.
 */
package com.obmevia.virgo.net.pay;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

public class BrnTreeClientTokenRequest extends BaseWithTokenRequest<BrnTreeClientTokenResponse>  {
    private static final String RELATIVE_URI = "/fitness/order/brntreeToken";

    /**
     * Replaces the library's default retry policy with a 20000 ms first timeout, one retry and a
     * backoff multiplier of 1.0. Volley's DefaultRetryPolicy adds timeout times multiplier on each
     * retry, so the retry waits up to 40000 ms.
     */
    public BrnTreeClientTokenRequest(Response.Listener<BrnTreeClientTokenResponse> listener,
                                     Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        // Same DefaultRetryPolicy arguments as BrnTreePayRequest; keep the two in step if either changes.
        setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0F));
    }

    @Override
    protected Response<BrnTreeClientTokenResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BrnTreeClientTokenResponse> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new Gson().fromJson(jsonRet, BrnTreeClientTokenResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is only printed here, so the method returns null.
            e.printStackTrace();
        }
        return result;
    }
}
