/*
 * Asks the order endpoint for the user's orders, optionally narrowed by a status string, and
 * parses the reply into a QueryOrderListResponse. It extends BaseRequest rather than the token
 * variant used by the other shop requests. parseNetworkResponse decodes the body with the header
 * charset and returns the parsed object with cache headers, or a ParseError.
 */
package com.obmevia.virgo.net.shop;

import android.text.TextUtils;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class QueryOrderListRequest extends BaseRequest<QueryOrderListResponse> {

    private static final String RELATIVE_URI = "/fitness/order/queryByUid";

    public QueryOrderListRequest(
            String status,
            Response.Listener<QueryOrderListResponse> responseListener,
            Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl+RELATIVE_URI, responseListener, errorListener);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the status key
        // out entirely rather than sending an empty value.
        if(!TextUtils.isEmpty(status)){
            mParams.put("status", status);
        }
    }

    @Override
    protected Response<QueryOrderListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            r = Response.success(
                    new Gson().fromJson(body, QueryOrderListResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset and malformed JSON both become a ParseError, which goes to
            // the error listener.
            r = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            r = Response.error(new ParseError(e));
        }
        return r;
    }

}
