/*
 * Posts the room id to the liveroom stop path on TOKEN_API_HOST and decodes the JSON reply into a
 * BaseResponse that carries only status fields.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

//停止直播间


public class StopLiveRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/stop";


    public StopLiveRequest(String roomId, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.TOKEN_API_HOST + RELATIVE_URI, listener, errorListener);
        // roomId is stored as given, with no check for null or empty here.
        mParams.put("roomId", roomId);
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BaseResponse> callbacks = null;

        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Decoding with the header charset and building the cache entry happen in one
            // expression, and the result goes to the listener unchanged.
            callbacks = Response.success(new Gson().fromJson(json, BaseResponse.class), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return callbacks;


    }
}
