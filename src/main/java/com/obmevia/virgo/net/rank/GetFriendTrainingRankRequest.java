/*
 * Builds a Volley POST for the friends' continuous-training ranking and parses the JSON reply into
 * a CommonResponse with a RankingListAndMyRanking. The constructor adds no form fields of its own,
 * so the body holds only what the base class supplies. Parsing decodes the body with the header
 * charset, logs it, runs Gson and attaches cache headers.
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
 * 获取好友的连续训练排名
 * Post /fitness/score/getFriendContinuousTrainingRanking
 */

public class GetFriendTrainingRankRequest extends BaseWithTokenRequest<CommonResponse<RankingListAndMyRanking>> {
    private static final String RELATIVE_URI = "/fitness/score/getFriendContinuousTrainingRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetFriendTrainingRankRequest(Response.Listener<CommonResponse<RankingListAndMyRanking>> listener,
                                        Response.ErrorListener errorListener) {
        // No entries are added to mParams here.
        super(Request.Method.POST, mUrl, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<RankingListAndMyRanking>> parseNetworkResponse(NetworkResponse response) {
        // This result is discarded.
        super.parseNetworkResponse(response);
        Response<CommonResponse<RankingListAndMyRanking>> result;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The raw reply text goes to logcat under the tag "test" at debug level, ahead of any
            // parsing.
            Log.d("test", str);
            // TypeToken preserves the nested generic type for Gson. A syntax error in the JSON is
            // not caught by the catch below and leaves the method as an unchecked exception.
            CommonResponse<RankingListAndMyRanking> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<RankingListAndMyRanking>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unknown charset gives a null result instead of a Response.
            result = null;
        }
        return result;
    }
}
