/*
 * Sends an edited order contact to the server and parses the reply into a plain BaseResponse. The
 * constructor copies each OrderContact field into the inherited parameter map.
 * parseNetworkResponse decodes the body with the header charset and returns the result with cache
 * headers, or a ParseError when decoding or JSON parsing fails.
 */
package com.obmevia.virgo.net.shop;

import android.text.TextUtils;

import com.android.volley.ParseError;
import com.obmevia.virgo.model.shop.OrderContact;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpdateContactRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/order/updateContact";

    public UpdateContactRequest(
            OrderContact orderContact,
            Response.Listener<BaseResponse> responseListener,
            Response.ErrorListener errorListener) {
        // orderContact is dereferenced for every field, so passing null throws a
        // NullPointerException here, before any request is built.
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        // contactId and countryId are joined to "" to become strings, so countryId 86 is sent as
        // "86". Name, phone, country and address go in exactly as the getters return them.
        mParams.put("contactId", ""+orderContact.getContactId());
        mParams.put("name", orderContact.getName());
        mParams.put("phone", orderContact.getPhone());
        mParams.put("countryId", ""+orderContact.getCountryId());
        mParams.put("country", orderContact.getCountry());
        mParams.put("address", orderContact.getAddress());
        // A null or empty postCode is left out, so the key appears only when there is a value.
        if(!TextUtils.isEmpty(orderContact.getPostCode())) {
            mParams.put("postCode", orderContact.getPostCode());
        }
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            r = Response.success(
                    new Gson().fromJson(body, BaseResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures both become a ParseError, which goes to the error
            // listener.
            r = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            r = Response.error(new ParseError(e));
        }
        return r;
    }

}
