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

public class AddToShopCartRequest extends BaseWithTokenRequest<AddToShopCartResponse> {

    private static final String RELATIVE_URI = "/fitness/order/addToShopCart";

    /**
     * Neither value is range-checked here; zero or negative counts are sent as given.
     */
    public AddToShopCartRequest(int skuId, int number, VolleyCallbacks.ResponseListener<AddToShopCartResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // Ints go out as decimal text, e.g. number 2 becomes "2".
        mParams.put("skuId", "" + skuId);
        mParams.put("number", "" + number);
    }

    @Override
    protected VolleyCallbacks<AddToShopCartResponse> parseNetworkResponse(ad response) {
        // Runs before parsing; its return value is discarded.
        super.parseNetworkResponse(response);
        VolleyCallbacks<AddToShopCartResponse> volleyCallbacks;
        // A bad charset or malformed JSON yields a ParseError result instead of throwing.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            AddToShopCartResponse responseObject = new Gson().fromJson(jsonString, AddToShopCartResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
