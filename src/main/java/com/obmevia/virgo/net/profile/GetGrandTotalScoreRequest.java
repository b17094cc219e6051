/*
 * Sends one userId to the getGrandTotalScore path and reads the reply as a CommonResponse around a
 * GrandTotalScoreAndFeedCount. The constructor fills mParams and sets a retry policy, and Volley
 * then calls parseNetworkResponse with the raw reply.
 */
package com.obmevia.virgo.net.profile;

import com.obmevia.virgo.model.profile.GrandTotalScoreAndFeedCount;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * @Description:获取成绩总计
 */
public class GetGrandTotalScoreRequest extends BaseWithTokenRequest<CommonResponse<GrandTotalScoreAndFeedCount>> {
    private static final String RELATIVE_URI = "/fitness/score/getGrandTotalScore";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetGrandTotalScoreRequest(long userId,
                                     Response.Listener<CommonResponse<GrandTotalScoreAndFeedCount>> listener
            , Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);

        // The key here is userId, not the uid used by the day and month score requests.
        mParams.put("userId", userId + "");

        // The first timeout is 2500 ms, with 3 retries and a multiplier of 1.0. Each retry adds
        // the current timeout to itself, so one call can wait up to 2500+5000+10000+20000 = 37500
        // ms.
        setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.0f));
    }

    @Override
    protected Response<CommonResponse<GrandTotalScoreAndFeedCount>> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<GrandTotalScoreAndFeedCount>> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The anonymous TypeToken subclass keeps the GrandTotalScoreAndFeedCount argument,
            // which a plain class literal would lose.
            CommonResponse<GrandTotalScoreAndFeedCount> parsedObject = new Gson().fromJson(dataString, new TypeToken<CommonResponse<GrandTotalScoreAndFeedCount>>(){}.getType());
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return vs;
    }

}
