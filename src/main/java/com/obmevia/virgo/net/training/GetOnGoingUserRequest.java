/*
 * A Volley POST request that sends a plan id to the get_ongoing_user endpoint and parses the JSON
 * reply into an OnGoingUserResponse with Gson. An unsupported charset or malformed JSON comes back
 * as an error Response wrapping a ParseError, not as a thrown exception.
 */
package com.obmevia.virgo.net.training;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Description: 获取最新参加人数
 */
public class GetOnGoingUserRequest extends BaseRequest<OnGoingUserResponse> {

    private static final String RELATIVE_URI = "/fitness/fitplan/get_ongoing_user";

    public GetOnGoingUserRequest(long planId,
                                 Response.Listener<OnGoingUserResponse> responseListener,
                                 Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.apiBaseUrl + RELATIVE_URI,  responseListener, errorListener);
        // The id goes into the inherited parameter map as a decimal string; for example, 42
        // becomes "42".
        mParams.put("planid", planId + "");
    }

    @Override
    protected Response<OnGoingUserResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            // The charset comes from the Content-Type header through HttpHeaderParser, which in
            // Volley falls back to ISO-8859-1 when the header gives none.
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            OnGoingUserResponse onGoingUserResponse = gson.fromJson(jsonString, OnGoingUserResponse.class);
            // parseCacheHeaders turns the response headers into the cache entry that Volley stores
            // with this result.
            return Response.success(onGoingUserResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }

    }
}
