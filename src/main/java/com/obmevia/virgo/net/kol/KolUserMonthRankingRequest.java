/*
 * Requests a page of the user monthly ranking within one KOL and decodes it as a
 * KolUserRankingResponse. Unlike the other KOL requests here, it extends BaseRequest rather than
 * BaseWithTokenRequest. One constructor sends kolId, start and pageSize; the other also adds
 * explicit year and month keys. The parse step delivers the decoded object to responseListener
 * without storing it.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class KolUserMonthRankingRequest extends BaseRequest<KolUserRankingResponse> {

    private static final String RELATIVE_URI = "/fitness/kols/userMonthRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    /**
     * KolUserMonthRankingRequest
     *
     * @param kolId            kolId
     * @param start            start
     * @param pageSize         pageSize
     * @param responseListener responseListener
     * @param errorListener    errorListener
     */
    public KolUserMonthRankingRequest(int kolId, int start, int pageSize, Response.Listener<KolUserRankingResponse> responseListener,
                                      Response.ErrorListener errorListener) {
        super(1,
                mUrl,
                responseListener,
                errorListener);
        // All values become decimal strings. For kolId 5, start 0 and pageSize 20, the map gains
        // "5", "0" and "20".
        mParams.put("kolId", kolId + "");
        mParams.put("start", start + "");
        mParams.put("pageSize", pageSize + "");
    }

    public KolUserMonthRankingRequest(int kolId, int year, int month, int start, int pageSize,
                                      Response.Listener<KolUserRankingResponse> responseListener,
                                      Response.ErrorListener errorListener) {
        super(1,
                mUrl,
                responseListener,
                errorListener);
        // Uses the same keys as the shorter constructor plus year and month. They are added the
        // same way, with no range check, so month 13 would be sent as "13".
        mParams.put("kolId", kolId + "");
        mParams.put("year", year + "");
        mParams.put("month", month + "");
        mParams.put("start", start + "");
        mParams.put("pageSize", pageSize + "");
    }

    @Override
    protected Response<KolUserRankingResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        super.parseNetworkResponse(networkResponse);

        Response<KolUserRankingResponse> volleyCallbacks = null;
        try {
            String jsonString =
                    new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            Gson gson = new Gson();
            // Gson fills userNumber, myRank and rankingList from the matching JSON keys.
            KolUserRankingResponse kolDetailResponse = gson.fromJson(jsonString, KolUserRankingResponse.class);
            volleyCallbacks =
                    Response.success(kolDetailResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return volleyCallbacks;
    }
}
