/*
 * Fetches a list of CountryShipFee entries and decodes the reply into a
 * GetCountryShipFeeListResponse. The constructor adds no entries to mParams. parseNetworkResponse
 * decodes the body using the charset named in the headers and parses it with a fresh Gson. It
 * wraps the result with cache metadata from the same headers, or returns a ParseError when
 * decoding or parsing throws.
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

public class GetCountryShipFeeListRequest extends BaseWithTokenRequest<GetCountryShipFeeListResponse> {

    private static final String RELATIVE_URI = "/fitness/order/getCountrys";

    public GetCountryShipFeeListRequest(Response.Listener<GetCountryShipFeeListResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<GetCountryShipFeeListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetCountryShipFeeListResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Parsing targets GetCountryShipFeeListResponse.class, so the list lands in its
            // countrys field only when the JSON key is spelled exactly that way.
            GetCountryShipFeeListResponse responseObject = new Gson().fromJson(jsonString, GetCountryShipFeeListResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
