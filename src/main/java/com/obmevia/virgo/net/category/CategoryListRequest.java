package com.obmevia.virgo.net.category;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import lib.HeaderParser;
import lib.NetworkResponse;
import app.ui.adapter.VolleyCallbacks;

/**
 * Fetches the category list. Unlike the other requests here, it builds on BaseRequest rather than
 * a token-carrying base.
 */
public class CategoryListRequest extends BaseRequest<CategoryListResponse> {

    private static final String RELATIVE_URI = "/fitness/quickstart/categorylist";

    public CategoryListRequest(VolleyCallbacks.ResponseListener<CategoryListResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        // The URL is assembled per instance from ApiConfig.apiBaseUrl, not innerApiUrl, so it uses
        // whatever base value is current when the request is constructed.
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
    }

    public CategoryListRequest(int method, String url, VolleyCallbacks.ResponseListener<CategoryListResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected VolleyCallbacks<CategoryListResponse> parseNetworkResponse(NetworkResponse response) {
        // The superclass result is discarded; only the value built below is returned.
        super.parseNetworkResponse(response);
        VolleyCallbacks<CategoryListResponse> result;
        try {
            String Json = new String(response.data,
                    HeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            CategoryListResponse categoryListResponse = gson.fromJson(Json, CategoryListResponse.class);
            result = VolleyCallbacks.success(categoryListResponse, HeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        }
        return result;
    }

}
