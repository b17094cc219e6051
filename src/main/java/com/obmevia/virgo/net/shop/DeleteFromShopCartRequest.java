package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;
import app.ui.adapter.ad;

/**
 * Parsed into plain BaseResponse, so no cart data comes back.
 */
public class DeleteFromShopCartRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/order/deleteShopCart";

    public DeleteFromShopCartRequest(String skuIds, VolleyCallbacks.ResponseListener<BaseResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // Unlike contactIds in DeleteContactRequest, skuIds is put without "" +, so null stays
        // null.
        mParams.put("skuIds", skuIds);
    }

    @Override
    protected VolleyCallbacks<BaseResponse> parseNetworkResponse(ad response) {
        // Runs first; its return value is not used.
        super.parseNetworkResponse(response);
        VolleyCallbacks<BaseResponse> volleyCallbacks;
        // A bad charset or malformed JSON becomes a ParseError result; nothing else is caught.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            BaseResponse responseObject = new Gson().fromJson(jsonString, BaseResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
