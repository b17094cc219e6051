/*
 * Changes the quantity of one SKU in the shopping cart and parses the reply into a BaseResponse.
 * Both ints are stored as strings in the inherited parameter map. parseNetworkResponse decodes the
 * body with the charset from the headers and returns the parsed object with cache headers, or a
 * ParseError.
 */
package com.obmevia.virgo.net.shop;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpdateShopCartRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/order/updateShopCart";

    public UpdateShopCartRequest(
            int skuId,
            int number,
            Response.Listener<BaseResponse> responseListener,
            Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        // skuId and number are sent as decimal strings, so skuId 15 with number 2 posts "15" and
        // "2". No range check is made on number.
        mParams.put("skuId", ""+skuId);
        mParams.put("number", ""+number);
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            r = Response.success(
                    new Gson().fromJson(body, BaseResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset and malformed JSON both end in a ParseError delivered to the
            // error listener.
            r = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            r = Response.error(new ParseError(e));
        }
        return r;
    }

}
