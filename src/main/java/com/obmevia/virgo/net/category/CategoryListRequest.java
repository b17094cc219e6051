/*
 * Posts to the quick-start category-list endpoint under ApiConfig.apiBaseUrl and turns the JSON
 * reply into a CategoryListResponse with Gson. The short constructor fixes the method and URL, and
 * the long one lets a caller choose both. Volley calls parseNetworkResponse with the raw body, and
 * the result goes to the listener or, as a ParseError, to the error listener.
 */
package com.obmevia.virgo.net.category;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class CategoryListRequest extends BaseRequest<CategoryListResponse> {

    private static final String RELATIVE_URI = "/fitness/quickstart/categorylist";

    public CategoryListRequest(Response.Listener<CategoryListResponse> listener, Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST. The URL is the base URL followed by the relative path.
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
    }

    public CategoryListRequest(int method, String url, Response.Listener<CategoryListResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<CategoryListResponse> parseNetworkResponse(NetworkResponse response) {
        // The value returned by the base parse is discarded, so the result comes only from the
        // Gson parse below.
        super.parseNetworkResponse(response);
        Response<CategoryListResponse> result;
        try {
            // parseCharset takes the charset from the Content-Type header and falls back to
            // ISO-8859-1 when none is given.
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            CategoryListResponse categoryListResponse = gson.fromJson(Json, CategoryListResponse.class);
            result = Response.success(categoryListResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Malformed JSON also becomes a ParseError, so the error listener receives it.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

}
