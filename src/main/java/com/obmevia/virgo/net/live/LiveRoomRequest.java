/*
 * Looks up the live room belonging to a user id with a POST to API_HOST and decodes the reply as a
 * LiveRoomResponse holding a single LiveRoom. Like the list request, it has a convenience
 * constructor that delegates to a general method-and-URL constructor and then adds its parameter.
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

public class LiveRoomRequest extends BaseRequest<LiveRoomResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/getByUid";


    public LiveRoomRequest(long uid, Response.Listener<LiveRoomResponse> listener, Response.ErrorListener errorListener){
        this(1, ApiConfig.API_HOST+RELATIVE_URI, listener, errorListener);
        // The long uid is sent as decimal text; for example, 1024 becomes "1024".
        mParams.put("uid", uid+"");

    }

    /**
     * Takes the method and URL as given and adds nothing to mParams.
     */
    public LiveRoomRequest(int method, String url, Response.Listener<LiveRoomResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }


    @Override
    protected Response<LiveRoomResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<LiveRoomResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, LiveRoomResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset in the headers becomes a ParseError instead of a success.
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
