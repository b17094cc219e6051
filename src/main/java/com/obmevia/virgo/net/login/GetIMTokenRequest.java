/*
 * Asks for an IM service token over a token-authenticated POST that adds no params of its own, and
 * maps the reply onto GetIMTokenResponse with Gson. Nothing is cached here; the caller gets the
 * token only through the listener.
 */
package com.obmevia.virgo.net.login;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetIMTokenRequest extends BaseWithTokenRequest<GetIMTokenResponse> {
    /** 相对URI */
    private static final String RELATIVE_URI = "/fitness/im/getYunxinToken";

    public GetIMTokenRequest(Response.Listener<GetIMTokenResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<GetIMTokenResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetIMTokenResponse> cacheResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // Gson returns null for an empty body, so the listener can receive a null result.
            cacheResponse = Response.success(gson.fromJson(jsonString, GetIMTokenResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            cacheResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException err) {
            // Malformed JSON is sent to the error listener as a ParseError; only encoding and
            // syntax errors are caught.
            cacheResponse = Response.error(new ParseError(err));
        }
        return cacheResponse;
    }
}
