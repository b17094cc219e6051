/*
 * Builds a Volley POST for the global continuous-training ranking, limited by a record count, and
 * maps the reply into a CommonResponse with a RankingListAndMyRanking. The constructor adds
 * recordnum to mParams. parseNetworkResponse decodes the bytes using the header charset, logs the
 * text, runs Gson with a captured generic type and adds cache headers.
 */
package com.obmevia.virgo.net.rank;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;

/**
 * 获取全球的连续训练排名
 * Post /fitness/score/getGlobalContinuousTrainingRanking
 */

public class GetGlobalTrainingRankRequest extends BaseWithTokenRequest<CommonResponse<RankingListAndMyRanking>> {
    private static final String RELATIVE_URI = "/fitness/score/getGlobalContinuousTrainingRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetGlobalTrainingRankRequest(int recordnum, Response.Listener<CommonResponse<RankingListAndMyRanking>> listener,
                                        Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        // The count is sent as a string, for example 50 becomes "50", and zero or negative values
        // are not filtered.
        mParams.put("recordnum", "" + recordnum);
    }

    @Override
    protected Response<CommonResponse<RankingListAndMyRanking>> parseNetworkResponse(NetworkResponse response) {
        // Its result is dropped, and a new Response is built below.
        super.parseNetworkResponse(response);
        Response<CommonResponse<RankingListAndMyRanking>> result;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The decoded body is printed to logcat under the tag "test" before Gson sees it.
            Log.d("test", str);
            // TypeToken keeps the parameterised type so the payload becomes a
            // RankingListAndMyRanking object. Malformed input throws an unchecked exception out of
            // this method.
            CommonResponse<RankingListAndMyRanking> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<RankingListAndMyRanking>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unknown charset makes the method hand back null.
            result = null;
        }
        return result;
    }
}
