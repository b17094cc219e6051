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

/**
 * The fee comes back as an int in GetCountryShipFeeResponse.
 */
public class GetCountryShipFeeRequest extends BaseWithTokenRequest<GetCountryShipFeeResponse> {

    private static final String RELATIVE_URI = "/fitness/order/getShipFee";

    /**
     * countryId goes out as decimal text, e.g. 86 becomes "86"; it is not range-checked.
     */
    public GetCountryShipFeeRequest(int countryId, VolleyCallbacks.ResponseListener<GetCountryShipFeeResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("countryId", "" + countryId);
    }

    @Override
    protected VolleyCallbacks<GetCountryShipFeeResponse> parseNetworkResponse(ad response) {
        // Runs first; its result is discarded.
        super.parseNetworkResponse(response);
        VolleyCallbacks<GetCountryShipFeeResponse> volleyCallbacks;
        // A bad charset or malformed JSON yields a ParseError result; other exceptions are not
        // caught.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            GetCountryShipFeeResponse responseObject = new Gson().fromJson(jsonString, GetCountryShipFeeResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
