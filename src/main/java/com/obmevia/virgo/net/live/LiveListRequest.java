/*
 * Fetches one page of the live room list and decodes the reply as a LiveListResponse, whose rooms
 * come back through getData. lastId and pageSize select the page. The public convenience
 * constructor delegates to a general constructor that takes any method and URL, then adds the
 * paging parameters.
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

public class LiveListRequest extends BaseRequest<LiveListResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/getList";


    public LiveListRequest(long lastId, int pageSize, Response.Listener<LiveListResponse> listener, Response.ErrorListener errorListener){
        this(1, ApiConfig.API_HOST+RELATIVE_URI, listener, errorListener);
        // Java requires this(...) to come first, so the paging parameters are put into mParams
        // only afterwards.
        mParams.put("lastId", lastId+"");
        mParams.put("pageSize", pageSize+"");
    }

    /**
     * Takes the method and URL as given and adds nothing to mParams.
     */
    public LiveListRequest(int method, String url, Response.Listener<LiveListResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }


    @Override
    protected Response<LiveListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<LiveListResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, LiveListResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes a ParseError for the error listener.
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
