/*
 * Submits a new order built from a CreateOrderParameter and decodes the JSON reply into a
 * CreateOrderResponse. The constructor flattens the parameter into text entries of the inherited
 * mParams map and adds couponCodes only when present. parseNetworkResponse decodes the body with
 * the header charset and Gson, returning the parsed object with cache metadata or a ParseError.
 */
package com.obmevia.virgo.net.shop;

import android.text.TextUtils;

import com.android.volley.ParseError;
import com.obmevia.virgo.model.shop.CreateOrderParameter;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;

public class CreateOrderRequest extends BaseWithTokenRequest<CreateOrderResponse> {

    private static final String RELATIVE_URI = "/fitness/order/create";

    public CreateOrderRequest(CreateOrderParameter parameter, Response.Listener<CreateOrderResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("seqId", "" + parameter.getSeqId());
        // id() is called directly on the pay type, so getPayType() must not return null or
        // construction throws a NullPointerException.
        mParams.put("payType", "" + parameter.getPayType().id());
        mParams.put("shipFee", "" + parameter.getShipFee());
        // Each numeric getter result becomes text by concatenation with "", so the exact text sent
        // depends on that getter's Java type.
        mParams.put("settlePrice", "" + parameter.getSettlePrice());
        mParams.put("contactId", "" + parameter.getContactId());
        mParams.put("orderItems", parameter.getOrderItems());
        // Null or empty coupon codes leave the key out entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(parameter.getCouponCodes())) {
            mParams.put("couponCodes", parameter.getCouponCodes());
        }
        mParams.put("curType", "" + parameter.getCurType());
    }

    @Override
    protected Response<CreateOrderResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CreateOrderResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CreateOrderResponse responseObject = new Gson().fromJson(jsonString, CreateOrderResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
