/*
 * Fetches the saved contact list and decodes the reply into a GetContactsResponse. The constructor
 * adds no entries to mParams. parseNetworkResponse decodes the body with the charset from the
 * headers and parses it with Gson. It returns the result with cache metadata, or a ParseError on
 * an unsupported charset or malformed JSON.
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

public class GetContactsRequest extends BaseWithTokenRequest<GetContactsResponse> {

    private static final String RELATIVE_URI = "/fitness/order/getContacts";

    public GetContactsRequest(Response.Listener<GetContactsResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<GetContactsResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetContactsResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A reply with an empty body gives a null object here, which is still returned as a
            // success rather than an error.
            GetContactsResponse responseObject = new Gson().fromJson(jsonString, GetContactsResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
