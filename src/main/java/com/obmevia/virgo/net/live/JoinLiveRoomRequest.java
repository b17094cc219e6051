/*
 * Joins a live room by sending an authenticated POST with the room id and decodes the reply into a
 * JoinLiveRoomResponse. The constructor fixes the URL and the parameter. Volley then calls
 * parseNetworkResponse, which yields either a success with a cache entry from the headers or a
 * ParseError for the error listener.
 */
package com.obmevia.virgo.net.live;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class JoinLiveRoomRequest extends BaseWithTokenRequest<JoinLiveRoomResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/join";


    public JoinLiveRoomRequest(String roomId, Response.Listener<JoinLiveRoomResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.TOKEN_API_HOST + RELATIVE_URI, listener, errorListener);
        // The room id is the only parameter and is stored as given.
        mParams.put("roomId", roomId);
    }


    @Override
    protected Response<JoinLiveRoomResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<JoinLiveRoomResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // Gson builds a JoinLiveRoomResponse from the body, and its status fields come from
            // BaseResponse.
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, JoinLiveRoomResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
