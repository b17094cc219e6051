/*
 * Asks for the connect rate of one live room and decodes the reply as a GetConnectRateResponse. It
 * extends BaseRequest and targets API_HOST rather than TOKEN_API_HOST, and it sends only the room
 * id. The reply takes the same path as its siblings: charset from the headers, then Gson mapping,
 * then either a success with a cache entry or a ParseError.
 */
package com.obmevia.virgo.net.live;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetConnectRateRequest extends BaseRequest<GetConnectRateResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/getConnectRate";


    public GetConnectRateRequest(String roomId, Response.Listener<GetConnectRateResponse> listener, Response.ErrorListener errorListener) {
        // POST (method 1) to the non-token host, with roomId as the only parameter.
        super(1, ApiConfig.API_HOST + RELATIVE_URI, listener, errorListener);
        mParams.put("roomId", roomId);
    }


    @Override
    protected Response<GetConnectRateResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetConnectRateResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // Gson maps JSON fields onto GetConnectRateResponse by name, and fields absent from
            // the body keep their default values.
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, GetConnectRateResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset named in the headers becomes a ParseError instead of a
            // success.
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
