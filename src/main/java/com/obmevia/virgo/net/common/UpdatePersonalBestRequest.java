/*
 * Submits a new best score for one category to the updateMyBest endpoint through
 * BaseWithTokenRequest and parses the reply into an UpdatePersonalBestResponse. That response
 * extends BaseResponse with the server's myBest value. The constructor stores both integers in
 * mParams as text. parseNetworkResponse decodes the body with the header charset, parses it with
 * Gson, and returns it with the cache headers.
 */
package com.obmevia.virgo.net.common;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpdatePersonalBestRequest extends BaseWithTokenRequest<UpdatePersonalBestResponse> {

    private final static String RELATIVE_URI = "/fitness/score/updateMyBest";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;


    public UpdatePersonalBestRequest(int category, int myBest,
                                     Response.Listener<UpdatePersonalBestResponse> listener,
                                     Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // Both values become decimal text through "" +, so myBest 125 is sent as "125". No range
        // check is made here.
        mParams.put("category", "" + category);
        mParams.put("myBest", "" + myBest);
    }


    @Override
    protected Response<UpdatePersonalBestResponse> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<UpdatePersonalBestResponse> result = null;
        try {
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            // Gson fills both the BaseResponse fields and myBest from one object, because no
            // generic wrapper or TypeToken is involved.
            UpdatePersonalBestResponse commonResponse =
                    gson.fromJson(Json, UpdatePersonalBestResponse.class);
            result = Response.success(commonResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
