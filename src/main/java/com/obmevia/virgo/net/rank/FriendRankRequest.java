/*
 * Builds a Volley POST for the current user's friend ranking and parses the JSON reply into a
 * CommonResponse holding a RankingListAndMyRanking. The only form field is the uid from
 * UserInfoCache, taken when the object is constructed. parseNetworkResponse decodes the bytes with
 * the response charset, hands them to Gson with a captured generic type and adds cache headers.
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
 * 获取好友排名
 * Post /fitness/score/getFriendRanking
 */

public class FriendRankRequest extends BaseRequest<CommonResponse<RankingListAndMyRanking>> {
    private static final String RELATIVE_URI = "/fitness/score/getFriendRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public FriendRankRequest(Response.Listener<CommonResponse<RankingListAndMyRanking>> listener,
                             Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        // The uid is read once here, so a request built before the cached user changes still
        // carries the earlier id.
        mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
    }

    @Override
    protected Response<CommonResponse<RankingListAndMyRanking>> parseNetworkResponse(NetworkResponse response) {
        // This result is not used; a fresh Response is assembled below.
        super.parseNetworkResponse(response);
        Response<CommonResponse<RankingListAndMyRanking>> result;
        try {
            // The charset comes from the Content-Type header, and Volley falls back to its default
            // when the header names none.
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The TypeToken keeps RankingListAndMyRanking in the type, so nested fields are bound
            // to real objects instead of maps.
            CommonResponse<RankingListAndMyRanking> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<RankingListAndMyRanking>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unsupported charset ends here, and null is returned.
            result = null;
        }
        return result;
    }
}
