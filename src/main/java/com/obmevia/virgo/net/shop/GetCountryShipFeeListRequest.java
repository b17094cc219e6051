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

public class GetCountryShipFeeListRequest extends BaseWithTokenRequest<GetCountryShipFeeListResponse> {

    private static final String RELATIVE_URI = "/fitness/order/getCountrys";

    /**
     * Takes no arguments and, unlike GetCountryShipFeeRequest, sends no countryId.
     */
    public GetCountryShipFeeListRequest(VolleyCallbacks.ResponseListener<GetCountryShipFeeListResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected VolleyCallbacks<GetCountryShipFeeListResponse> parseNetworkResponse(ad response) {
        // The base parse runs first; its return value is ignored.
        super.parseNetworkResponse(response);
        VolleyCallbacks<GetCountryShipFeeListResponse> volleyCallbacks;
        // Only charset and JSON syntax failures become a ParseError result; other exceptions
        // propagate.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            GetCountryShipFeeListResponse responseObject = new Gson().fromJson(jsonString, GetCountryShipFeeListResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
