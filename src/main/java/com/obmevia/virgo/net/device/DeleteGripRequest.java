/*
 * Asks the inner API, through a token-carrying POST, to delete the grip with a given MAC address,
 * and decodes the JSON reply into a DeleteGripResponse. Unlike AddGripRequest, parsing touches no
 * local database. The decoded object, which carries only the base response fields, goes straight
 * to the listener, wrapped with cache headers taken from the reply.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class DeleteGripRequest extends BaseWithTokenRequest<DeleteGripResponse> {

    private static final String RELATIVE_URI = "/fitness/grip/delete";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public DeleteGripRequest(String mac, Listener<DeleteGripResponse> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);

        mParams.put("mac", mac);
    }

    @Override
    protected Response<DeleteGripResponse> parseNetworkResponse(NetworkResponse response) {

        super.parseNetworkResponse(response);

        Response<DeleteGripResponse> result = null;

        try {
            // The body is decoded with the charset named in Content-Type, or with Volley's default
            // if none is named.
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            DeleteGripResponse deleteGripResponse = new Gson().fromJson(json_str, DeleteGripResponse.class);

            result = Response.success(deleteGripResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

}
