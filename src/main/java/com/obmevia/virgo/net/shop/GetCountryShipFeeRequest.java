/*
 * Asks the server for the shipping fee of one country, given by its integer id, and decodes the
 * reply into a GetCountryShipFeeResponse. The id is stored in the inherited mParams map as text.
 * parseNetworkResponse decodes the body with the header charset and Gson, and returns either the
 * parsed object with cache metadata or a ParseError.
 */
package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;

public class GetCountryShipFeeRequest extends BaseWithTokenRequest<GetCountryShipFeeResponse> {

    private static final String RELATIVE_URI = "/fitness/order/getShipFee";

    public GetCountryShipFeeRequest(int countryId, Response.Listener<GetCountryShipFeeResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // For example, countryId 86 is sent as "86"; zero and negative ids are not rejected here.
        mParams.put("countryId", "" + countryId);
    }

    @Override
    protected Response<GetCountryShipFeeResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetCountryShipFeeResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            GetCountryShipFeeResponse responseObject = new Gson().fromJson(jsonString, GetCountryShipFeeResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
