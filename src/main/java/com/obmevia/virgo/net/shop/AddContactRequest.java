/*
 * Sends one OrderContact to the server's add-contact path and decodes the JSON reply into an
 * AddContactResponse. The constructor copies the contact's fields into the inherited mParams map
 * as text, and drops postCode when it is blank. parseNetworkResponse later decodes the body and
 * hands Volley either the parsed object or a ParseError.
 */
package com.obmevia.virgo.net.shop;

import android.text.TextUtils;

import com.android.volley.ParseError;
import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;

public class AddContactRequest extends BaseWithTokenRequest<AddContactResponse> {

    private static final String RELATIVE_URI = "/fitness/order/addContact";

    public AddContactRequest(OrderContact orderContact, Response.Listener<AddContactResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("name", orderContact.getName());
        mParams.put("phone", orderContact.getPhone());
        // Concatenating with "" turns the number into text, so a country id of 86 becomes "86".
        mParams.put("countryId", "" + orderContact.getCountryId());
        mParams.put("country", orderContact.getCountry());
        mParams.put("address", orderContact.getAddress());
        // TextUtils.isEmpty is true for both null and "", so either case leaves the postCode key
        // out; a value made only of spaces is still sent.
        if (!TextUtils.isEmpty(orderContact.getPostCode())) {
            mParams.put("postCode", orderContact.getPostCode());
        }
    }

    @Override
    protected Response<AddContactResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<AddContactResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            AddContactResponse responseObject = new Gson().fromJson(jsonString, AddContactResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // This branch runs when the headers name a charset the runtime cannot decode, and the
            // failure becomes a ParseError instead of a thrown exception.
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
