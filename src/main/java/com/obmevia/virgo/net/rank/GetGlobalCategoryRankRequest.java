/*
 * Builds a Volley POST for the global ranking in one category, limited by a record count, and maps
 * the JSON reply into a CommonResponse holding a RankingListAndMyRanking. The constructor stores
 * both numbers in mParams. parseNetworkResponse then decodes the body with the charset from the
 * headers, logs it, parses it with Gson and adds cache headers.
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
 * 获取全球某一类体能的排名
 * Post /fitness/score/getGlobalCategoryRanking
 */

public class GetGlobalCategoryRankRequest extends BaseWithTokenRequest<CommonResponse<RankingListAndMyRanking>> {
    private static final String RELATIVE_URI = "/fitness/score/getGlobalCategoryRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetGlobalCategoryRankRequest(int recordnum, int categoryId, Response.Listener<CommonResponse<RankingListAndMyRanking>> listener,
                                        Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        // Both values go out as strings, so recordnum 20 with categoryId 2 sends "20" and "2".
        // Neither is checked for range.
        mParams.put("recordnum", "" + recordnum);
        mParams.put("categoryId", "" + categoryId);
    }

    @Override
    protected Response<CommonResponse<RankingListAndMyRanking>> parseNetworkResponse(NetworkResponse response) {
        // The superclass return value is ignored.
        super.parseNetworkResponse(response);
        Response<CommonResponse<RankingListAndMyRanking>> result;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The full body is logged under the tag "test" at debug level, whether or not it
            // parses.
            Log.d("test", str);
            // The captured generic type lets Gson bind RankingListAndMyRanking directly. Bad JSON
            // throws past this method.
            CommonResponse<RankingListAndMyRanking> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<RankingListAndMyRanking>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This is reached only for a charset name Java cannot resolve, and null is returned.
            result = null;
        }
        return result;
    }
}
