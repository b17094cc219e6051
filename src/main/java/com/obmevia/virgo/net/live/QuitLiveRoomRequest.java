/*
 * Leaves a live room by sending an authenticated POST with the room id and decodes the reply into
 * a QuitLiveRoomResponse. It mirrors the join request, with the same host, the same single
 * parameter and the same decode path. Only the path and the response type differ.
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

public class QuitLiveRoomRequest extends BaseWithTokenRequest<QuitLiveRoomResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/quit";


    public QuitLiveRoomRequest(String roomId, Response.Listener<QuitLiveRoomResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.TOKEN_API_HOST + RELATIVE_URI, listener, errorListener);
        // The room id is stored without any check.
        mParams.put("roomId", roomId);
    }


    @Override
    protected Response<QuitLiveRoomResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<QuitLiveRoomResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // On success the listener receives the decoded status object; charset or JSON failures
            // become a ParseError.
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, QuitLiveRoomResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
