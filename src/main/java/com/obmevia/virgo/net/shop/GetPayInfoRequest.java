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

public class GetPayInfoRequest extends BaseWithTokenRequest<GetPayInfoResponse> {
    private static final String RELATIVE_URI = "/fitness/order/getPayInfo";

    /**
     * The response has the prepay bodies and order of CreateOrderResponse but no wallet.
     */
    public GetPayInfoRequest(String orderId, VolleyCallbacks.ResponseListener<GetPayInfoResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // orderId is put as given, null included.
        mParams.put("orderId", orderId);
    }

    @Override
    protected VolleyCallbacks<GetPayInfoResponse> parseNetworkResponse(ad response) {
        // The base parse runs first and its return value is ignored.
        super.parseNetworkResponse(response);
        VolleyCallbacks<GetPayInfoResponse> volleyCallbacks;
        // Charset and JSON syntax failures become a ParseError result; anything else propagates.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            GetPayInfoResponse responseObject = new Gson().fromJson(jsonString, GetPayInfoResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
