/*
 * Asks for a page of the KOL ranking for one activity and parses it into a CommonResponse holding
 * a PkActivityRankingResult, which carries the ranking list and the user's own entry. The
 * constructor puts five form values into the inherited mParams map before Volley sends the POST.
 * parseNetworkResponse decodes the body with the header charset and parses it with Gson through a
 * TypeToken.
 */
package com.obmevia.virgo.net.challenge;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetRankingRequest extends BaseWithTokenRequest<CommonResponse<PkActivityRankingResult>> {

    private final static String RELATIVE_URI = "/fitness/pkActvityOfKols/getKolsRanking";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetRankingRequest(long activityId, int offset, int limit, int kolsId, long userId,
                             Response.Listener<CommonResponse<PkActivityRankingResult>> listener,
                             Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // Each value becomes decimal text through "" +, so activityId 1234 is sent as "1234".
        // Offset, limit and the ids are not checked here, so zero or negative values reach the
        // server unchanged.
        mParams.put("activityId", "" + activityId);
        mParams.put("offset", "" + offset);
        mParams.put("limit", "" + limit);
        mParams.put("kolsId", "" + kolsId);
        mParams.put("userId", "" + userId);
    }


    @Override
    protected Response<CommonResponse<PkActivityRankingResult>> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<PkActivityRankingResult>> result = null;
        try {
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            // The TypeToken keeps PkActivityRankingResult as the wrapped type, so Gson fills both
            // the list and the single entry.
            CommonResponse<PkActivityRankingResult> commonResponse =
                    gson.fromJson(Json,
                            new TypeToken<CommonResponse<PkActivityRankingResult>>() {
                            }.getType());
            result = Response.success(commonResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
