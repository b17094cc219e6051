/*
 * Builds an authenticated POST that reports an exercise count for one set of an event in a live
 * room, then decodes the server's JSON reply into a BaseResponse. The constructor fills the
 * inherited mParams map with four string values, and Volley later calls parseNetworkResponse with
 * the reply. A successful decode goes to the listener, while a charset or JSON syntax failure
 * becomes a ParseError for the error listener.
 */
package com.obmevia.virgo.net.live;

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

public class AddExerciseNumRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/addExerciseNum";


    public AddExerciseNumRequest(String roomId, String eventId, int set, int num, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        // Method 1 is Volley's Request.Method.POST, and the URL is TOKEN_API_HOST followed by the
        // relative path.
        super(1, ApiConfig.TOKEN_API_HOST + RELATIVE_URI, listener, errorListener);
        mParams.put("roomId", roomId);
        mParams.put("eventId", eventId);
        // The integers are stored as text, so set 2 and num 15 are sent as "2" and "15".
        mParams.put("set", String.valueOf(set));
        mParams.put("num", String.valueOf(num));
    }


    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        // The base class result is discarded, and this override builds its own Response from the
        // raw body.
        super.parseNetworkResponse(response);
        Response<BaseResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, BaseResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
