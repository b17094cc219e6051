/*
 * Requests the calorie ranking of the users in one group by posting its groupId. It decodes the
 * reply into CommonResponse<RankingListAndMyRanking>, and every decoded reply is handed to the
 * success listener.
 */
package com.obmevia.virgo.net.im;

import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GroupCaloriesRankRequest extends BaseRequest<CommonResponse<RankingListAndMyRanking>> {

    private static final String RELATIVE_URI = "/fitness/score/getGroupUserRankingByCalories";
    /**
     * Computed once when the class is initialized, so it keeps the value ApiConfig.innerApiUrl had
     * then rather than reading it again for each new request.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GroupCaloriesRankRequest(String groupId, Response.Listener<CommonResponse<RankingListAndMyRanking>> listener,
                                    Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // The groupId is the only parameter this request adds.
        mParams.put("groupId", groupId);
    }

    @Override
    protected Response<CommonResponse<RankingListAndMyRanking>> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            // A TypeToken is needed because erasure would hide RankingListAndMyRanking from a
            // plain class literal, and Gson could not know what type to build for the inner data.
            CommonResponse<RankingListAndMyRanking> response = gson.fromJson(str, new TypeToken<CommonResponse<RankingListAndMyRanking>>() {
            }.getType());

            // Returned whatever the server's code is, so callers check it before using the ranking
            // data.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
