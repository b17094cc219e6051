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

public class GetContactsRequest extends BaseWithTokenRequest<GetContactsResponse> {

    private static final String RELATIVE_URI = "/fitness/order/getContacts";

    /**
     * Puts no parameters of its own; anything else sent comes from the base class.
     */
    public GetContactsRequest(VolleyCallbacks.ResponseListener<GetContactsResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected VolleyCallbacks<GetContactsResponse> parseNetworkResponse(ad response) {
        // The base parse runs first and its result is dropped.
        super.parseNetworkResponse(response);
        VolleyCallbacks<GetContactsResponse> volleyCallbacks;
        // Charset and JSON syntax failures become a ParseError result instead of an exception.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            GetContactsResponse responseObject = new Gson().fromJson(jsonString, GetContactsResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
