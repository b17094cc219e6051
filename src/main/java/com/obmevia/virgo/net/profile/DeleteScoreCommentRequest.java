/*
 * Sends one commentId to the deleteScoreComment path and reads the JSON reply as a bare
 * BaseResponse, so only the inherited fields reach the listener. The constructor fills the
 * inherited mParams map, and Volley later calls parseNetworkResponse with the raw reply.
 */
package com.obmevia.virgo.net.profile;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class DeleteScoreCommentRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/user/deleteScoreComment";

    public DeleteScoreCommentRequest(long commentId
                             , Response.Listener<BaseResponse> listener
                             , Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // commentId is a long and is sent as its decimal text through String.valueOf.
        mParams.put("commentId", String.valueOf(commentId));
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<BaseResponse> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Gson skips JSON keys that have no matching BaseResponse field, so any extra payload
            // in the reply is dropped.
            BaseResponse parsedObject = new Gson().fromJson(dataString, BaseResponse.class);
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return vs;
    }
}
