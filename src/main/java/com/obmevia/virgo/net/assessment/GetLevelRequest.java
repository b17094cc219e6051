/*
 * Builds a POST request for the user's assessment level and turns the JSON reply into a
 * GetLevelResponse. It takes no parameters of its own, and because it is a BaseWithTokenRequest,
 * VolleyRequestManager.addRequest routes it through the token gate.
 */
package com.obmevia.virgo.net.assessment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;

public class GetLevelRequest extends BaseWithTokenRequest<GetLevelResponse> {

    private static final String RELATIVE_URI = "/fitness/score/getAsseLevel";
    private static final String mUrl;

    static {
        // Read once when the class is initialized, so the base URL in effect at that moment is
        // used for every instance.
        mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;
    }

    public GetLevelRequest(Response.Listener<GetLevelResponse> listener,
                           Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
    }

    @Override
    protected Response<GetLevelResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        // The base class's return value is ignored, and only the Response built below is returned.
        super.parseNetworkResponse(networkResponse);
        Response<GetLevelResponse> result = null;
        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when none is given.
            String jsonStr = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            result = Response.success(new Gson().fromJson(jsonStr, GetLevelResponse.class), HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays null if that charset is not supported.
        return result;
    }
}
