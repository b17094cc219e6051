/*
 * Builds a Volley POST for the global ranking with a record count and the current user's id, then
 * parses the JSON reply into a CommonResponse holding a RankingListAndMyRanking. The constructor
 * reads the uid from UserInfoCache and stores both fields in mParams. parseNetworkResponse decodes
 * the body with the header charset, maps it through Gson with a captured generic type and adds
 * cache headers.
 */
package com.obmevia.virgo.net.rank;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;

/**
 * 获取全球排名
 * Post /fitness/score/getGlobalRanking
 */

public class GlobalRankRequest extends BaseRequest<CommonResponse<RankingListAndMyRanking>> {
    private static final String RELATIVE_URI = "/fitness/score/getGlobalRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GlobalRankRequest(int recordnum, Response.Listener<CommonResponse<RankingListAndMyRanking>> listener,
                             Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        // The uid is fixed when the request is built, not when it is sent.
        mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
        // A recordnum of 100 is sent as "100", and no limit is applied here.
        mParams.put("recordnum", "" + recordnum);
    }

    @Override
    protected Response<CommonResponse<RankingListAndMyRanking>> parseNetworkResponse(NetworkResponse response) {
        // The base parser's return value is discarded.
        super.parseNetworkResponse(response);
        Response<CommonResponse<RankingListAndMyRanking>> result;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Gson builds RankingListAndMyRanking from the type captured by TypeToken. Invalid
            // JSON raises an unchecked exception that is not caught.
            CommonResponse<RankingListAndMyRanking> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<RankingListAndMyRanking>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unsupported charset leads to a null return value.
            result = null;
        }
        return result;
    }
}
