/*
 * Requests one page of brief product entries for a kind from the shop endpoint and turns the JSON
 * reply into a ProductBriefListResponse. The constructor fills the inherited parameter map. Volley
 * later calls parseNetworkResponse on the raw reply, which decodes the body and either wraps the
 * parsed object with cache metadata or reports a ParseError.
 */
package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class ProductBriefListRequest extends BaseWithTokenRequest<ProductBriefListResponse> {

    private static final String RELATIVE_URI = "/fitness/product/listProducts";

    public ProductBriefListRequest(int kindId, int lastId, int pageSize,
                                   Response.Listener<ProductBriefListResponse> responseListener,
                                   Response.ErrorListener errorListener) {
        // The full URL is ApiConfig.innerApiUrl with the relative path appended, and each int
        // argument becomes its decimal string, so kindId 7 is sent as "7".
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        mParams.put("kindId", ""+kindId);
        mParams.put("lastId", ""+lastId);
        mParams.put("pageSize", ""+pageSize);
    }

    @Override
    protected Response<ProductBriefListResponse> parseNetworkResponse(NetworkResponse response) {
        // The base class result is not used; only the parse below decides the returned Response.
        super.parseNetworkResponse(response);
        Response r;
        try {
            // parseCharset takes the charset from the Content-Type header, so a header with
            // "charset=utf-8" decodes the bytes as UTF-8.
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            r = Response.success(
                    new Gson().fromJson(body, ProductBriefListResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset and malformed JSON both become a ParseError, which Volley hands
            // to the error listener instead of the response listener.
            r = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            r = Response.error(new ParseError(e));
        }
        return r;
    }

}
