/*
 * Asks the server to delete saved contacts and decodes the reply as a plain BaseResponse, reading
 * only the fields that class declares. The ids arrive as a single string and are stored in the
 * inherited mParams map. parseNetworkResponse decodes the body with the header charset and Gson,
 * and returns a success with cache metadata or a ParseError.
 */
package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;

public class DeleteContactRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/order/deleteContact";

    public DeleteContactRequest(String contactIds, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // Concatenating with "" turns a null argument into the text "null", which is then sent;
        // any other string passes through unchanged.
        mParams.put("contactIds", "" + contactIds);
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BaseResponse> volleyCallbacks;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            BaseResponse responseObject = new Gson().fromJson(jsonString, BaseResponse.class);
            volleyCallbacks = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = Response.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
