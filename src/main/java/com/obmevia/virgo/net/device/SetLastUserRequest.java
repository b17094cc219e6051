/*
 * Sends a MAC address in a token-carrying POST to the setLastUser endpoint on the inner API and
 * decodes the reply into a GripResponse. AddGripRequest shares that reply type, but unlike it,
 * parsing here does not save the returned Grip locally.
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

public class SetLastUserRequest extends BaseWithTokenRequest<GripResponse> {
    private static final String RELATIVE_URI = "/fitness/grip/setLastUser";

    /**
     * Evaluated once when the class is first loaded; it is not final, so each instance uses
     * whatever value this static field holds when that instance is constructed.
     */
    private static String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public SetLastUserRequest(String mac, long uid, Listener<GripResponse> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("mac", mac);
    }

    @Override
    protected Response<GripResponse> parseNetworkResponse(NetworkResponse response) {

        super.parseNetworkResponse(response);

        Response<GripResponse> result = null;

        try {
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            GripResponse gripResponse = new Gson().fromJson(json_str, GripResponse.class);

            result = Response.success(gripResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
