package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;
import app.ui.adapter.ad;

/**
 * The response carries only the fields of BaseResponse.
 */
public class DeleteContactRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/order/deleteContact";

    public DeleteContactRequest(String contactIds, VolleyCallbacks.ResponseListener<BaseResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // "" + leaves a String unchanged, except that a null contactIds becomes the text "null".
        mParams.put("contactIds", "" + contactIds);
    }

    @Override
    protected VolleyCallbacks<BaseResponse> parseNetworkResponse(ad response) {
        // The base parse runs first; its result is ignored.
        super.parseNetworkResponse(response);
        VolleyCallbacks<BaseResponse> volleyCallbacks;
        // Only charset and JSON syntax failures become a ParseError result; other exceptions
        // propagate.
        try {
            String jsonString = new String(response.b, ResponseUtils.parseCharset(response.c));
            BaseResponse responseObject = new Gson().fromJson(jsonString, BaseResponse.class);
            volleyCallbacks = VolleyCallbacks.success(responseObject, ResponseUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            volleyCallbacks = VolleyCallbacks.error(new ParseError(je));
        }
        return volleyCallbacks;
    }
}
