/*
 * Sends an authenticated POST that adds a calorie figure for a live room and turns the JSON reply
 * into a BaseResponse. The constructor stores the room id and calories as string parameters. When
 * the reply arrives, parseNetworkResponse decodes the body with the charset named in its headers
 * and wraps the result with a cache entry built from those headers.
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

public class AddFireCaloriesRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/liveroom/addFireCalories";


    public AddFireCaloriesRequest(String roomId, int calories, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.TOKEN_API_HOST + RELATIVE_URI, listener, errorListener);
        mParams.put("roomId", roomId);
        // calories + "" yields decimal text, so 250 becomes "250" and a negative value keeps its
        // minus sign.
        mParams.put("calories", calories + "");
    }


    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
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
            // Malformed JSON is wrapped in a ParseError, so Volley hands it to the error listener
            // instead of letting the exception escape.
            callbacks = Response.error(new ParseError(e));
        }
        return callbacks;
    }
}
