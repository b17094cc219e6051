/*
 * Builds a Volley POST for the ranking history of one year and month and parses the reply into a
 * CommonResponse carrying a list of HistoryRankingVo. The constructor puts year and month in
 * mParams. parseNetworkResponse decodes the body with the response charset, maps it with Gson
 * using a captured list type and adds cache headers.
 */
package com.obmevia.virgo.net.rank;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.model.rank.HistoryRankingVo;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;

/**
 * 获取历史排行.
 */

public class GetHistoryRankingRequest extends BaseRequest<CommonResponse<List<HistoryRankingVo>>> {
    private static final String RELATIVE_URI = "/fitness/score/listHistoryRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetHistoryRankingRequest(int year, int month,
                                    Response.Listener<CommonResponse<List<HistoryRankingVo>>> listener,
                                    Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        // Year and month are sent as plain decimal strings, so 2 becomes "2" with no zero padding.
        // Neither value is validated.
        mParams.put("year", "" + year);
        mParams.put("month", "" + month);
    }

    @Override
    protected Response<CommonResponse<List<HistoryRankingVo>>> parseNetworkResponse(NetworkResponse response) {
        // This return value is not used.
        super.parseNetworkResponse(response);
        Response<CommonResponse<List<HistoryRankingVo>>> result;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Capturing List<HistoryRankingVo> in the TypeToken makes Gson build HistoryRankingVo
            // elements rather than maps. An empty JSON array yields an empty list.
            CommonResponse<List<HistoryRankingVo>> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<List<HistoryRankingVo>>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This is reached only when the charset is unsupported, and the caller then gets null.
            result = null;
        }
        return result;
    }
}
