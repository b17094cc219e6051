/*
 * Requests a page of the monthly KOL ranking and decodes it as a KolRankingResponse. One
 * constructor names a year and month; the other omits them and instead adds the token from
 * UserInfoCache to mParams. Both add start and pageSize as decimal strings. The shared parse step
 * hands the decoded object to responseListener unchanged.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class KolMonthRankingRequest extends BaseWithTokenRequest<KolRankingResponse> {

    private static final String RELATIVE_URI = "/fitness/kols/monthRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    /**
     * @param responseListener responseListener
     * @param errorListener    errorListener
     */
    public KolMonthRankingRequest(int year, int month, int start, int pageSize, Response.Listener<KolRankingResponse> responseListener,
                                  Response.ErrorListener errorListener) {
        // Each int is converted with + "", so month 3 is sent as "3", with no zero padding.
        super(1, mUrl, responseListener, errorListener);
        mParams.put("year", year + "");
        mParams.put("month", month + "");
        mParams.put("start", start + "");
        mParams.put("pageSize", pageSize + "");
    }

    /**
     * @param responseListener responseListener
     * @param errorListener    errorListener
     */
    public KolMonthRankingRequest(int start, int pageSize, Response.Listener<KolRankingResponse> responseListener,
                                  Response.ErrorListener errorListener) {
        // This form sends no year or month keys. It puts the token from UserInfoCache into mParams
        // directly, in addition to any parameters the base class adds.
        super(1, mUrl, responseListener, errorListener);
        mParams.put("token", UserInfoCache.getInstance().getToken());
        mParams.put("pageSize", pageSize + "");
        mParams.put("start", start + "");
    }

    @Override
    protected Response<KolRankingResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        super.parseNetworkResponse(networkResponse);

        Response<KolRankingResponse> volleyCallbacks = null;
        try {
            String jsonString =
                    new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            Gson gson = new Gson();
            // The decoded object is passed on as-is; rankings are not handed to any DAO.
            KolRankingResponse recommendKolResponse = gson.fromJson(jsonString, KolRankingResponse.class);
            volleyCallbacks =
                    Response.success(recommendKolResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return volleyCallbacks;
    }
}
