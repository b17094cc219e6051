/*
 * Fetches the detail of one product by id and parses the JSON reply into a ProductDetailResponse
 * holding the product and its SKU list. The constructor stores productId as a string parameter.
 * parseNetworkResponse decodes the body with the charset from the headers and returns either the
 * parsed object with cache headers or a ParseError.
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

public class ProductDetailRequest extends BaseWithTokenRequest<ProductDetailResponse> {

    private static final String RELATIVE_URI = "/fitness/product/productDetail";

    public ProductDetailRequest(
            int productId,
            Response.Listener<ProductDetailResponse> responseListener,
            Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        // productId is sent as its decimal string, so 42 becomes "42".
        mParams.put("productId", ""+productId);
    }

    @Override
    protected Response<ProductDetailResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body makes Gson return null, and that null is still delivered as a success.
            r = Response.success(
                    new Gson().fromJson(body, ProductDetailResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures both end in a ParseError, so the error listener is called
            // and the response listener is not.
            r = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            r = Response.error(new ParseError(e));
        }
        return r;
    }
}
