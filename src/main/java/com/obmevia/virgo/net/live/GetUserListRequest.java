/*
 * Loads one page of a live room's user list by posting the room id, the lastId cursor and a page
 * size to API_HOST, then decodes the reply as a GetUserListResponse. Before decoding, the raw body
 * is also written to the Android log under the tag GetUserListRequest.
 */
package com.obmevia.virgo.net.live;

import android.util.Log;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetUserListRequest extends BaseRequest<GetUserListResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/getUserList";


    public GetUserListRequest(String roomId, long lastId, int pageSize, Response.Listener<GetUserListResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.API_HOST+RELATIVE_URI, listener, errorListener);
        mParams.put("roomId", roomId);
        // lastId is a long, so values beyond the int range are sent intact; for example,
        // 5000000000 becomes "5000000000". The server decides which item it marks.
        mParams.put("lastId", lastId + "");
        mParams.put("pageSize", pageSize + "");
    }


    @Override
    protected Response<GetUserListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetUserListResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // Runs on every reply, successful or not, and logs the full body at error level.
            Log.e("GetUserListRequest", jsonString);
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, GetUserListResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // A JSON syntax error becomes a ParseError, but the log line above has already run.
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
