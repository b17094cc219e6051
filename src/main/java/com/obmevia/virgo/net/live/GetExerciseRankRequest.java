/*
 * Fetches one page of the exercise ranking for a set of an event in a live room and decodes it as
 * a GetExerciseRankResponse holding ExerciseRanking entries. It posts to API_HOST through
 * BaseRequest, and start and pageSize select the page.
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

public class GetExerciseRankRequest extends BaseRequest<GetExerciseRankResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/getExerciseRank";


    public GetExerciseRankRequest(String roomId, String eventId, int set, int start, int pageSize, Response.Listener<GetExerciseRankResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.API_HOST + RELATIVE_URI, listener, errorListener);
        mParams.put("roomId", roomId);
        mParams.put("eventId", eventId);
        mParams.put("set", set + "");
        // start and pageSize pass through unchecked. For example, start 20 with pageSize 10 is
        // sent as "20" and "10", and the server decides what offset they denote.
        mParams.put("start", start + "");
        mParams.put("pageSize", pageSize + "");
    }


    @Override
    protected Response<GetExerciseRankResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<GetExerciseRankResponse> callbacks = null;
        try {

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // On success the listener receives the decoded object and a cache entry derived from
            // the headers. Either caught exception yields a ParseError instead.
            callbacks = Response.success(

                    new Gson().fromJson(jsonString, GetExerciseRankResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            callbacks = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
