/*
 * Requests the token served at /fitness/user/getIMToken with an authenticated POST that has no
 * parameters, and decodes the reply into a GetTokenResponse. The path lies under /fitness/user
 * rather than the live room paths. It still uses TOKEN_API_HOST and the same decode flow: charset
 * from the headers, Gson mapping, and a ParseError on failure.
 */
package com.obmevia.virgo.net.live;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetTokenRequest extends BaseWithTokenRequest<GetTokenResponse> {

    private static final String RELATIVE_URI = "/fitness/user/getIMToken";


    public GetTokenRequest(Response.Listener<GetTokenResponse> listener, Response.ErrorListener errorListener) {
        // Method 1 is POST, and mParams is left untouched.
        super(1, ApiConfig.TOKEN_API_HOST + RELATIVE_URI, listener, errorListener);

    }

    @Override
    protected Response<GetTokenResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetTokenResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, GetTokenResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // A body that is not valid JSON for GetTokenResponse reaches the error listener as a
            // ParseError.
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
