/*
 * Builds a Volley POST for a window of the friend ranking, sized by two offsets, and parses the
 * reply into a CommonResponse carrying a FriendRankingRangeBean. The constructor puts both offsets
 * in mParams. parseNetworkResponse decodes the body with the response charset, maps it with Gson
 * and attaches cache headers.
 */
package com.obmevia.virgo.net.rank;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;

/**
 * 好友排行
 * Post /fitness/score/getFriendRankingRange
 */

public class GetFriendRankRangeRequest extends BaseWithTokenRequest<CommonResponse<FriendRankingRangeBean>> {
    private static final String RELATIVE_URI = "/fitness/score/getFriendRankingRange";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetFriendRankRangeRequest(int beforeOffset, int afterOffset,
                                     Response.Listener<CommonResponse<FriendRankingRangeBean>> listener,
                                     Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        // Both offsets are sent as decimal strings without checks, so 3 and 5 become "3" and "5",
        // and negative values pass through unchanged.
        mParams.put("beforeOffset", "" + beforeOffset);
        mParams.put("afterOffset", "" + afterOffset);
    }

    @Override
    protected Response<CommonResponse<FriendRankingRangeBean>> parseNetworkResponse(NetworkResponse response) {
        // The value returned by the base parser is not kept.
        super.parseNetworkResponse(response);
        Response<CommonResponse<FriendRankingRangeBean>> result;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The TypeToken carries FriendRankingRangeBean into Gson so its list holds CaloryRank
            // objects. The bean's package-private fields are filled by reflection.
            CommonResponse<FriendRankingRangeBean> jsonResult = new Gson().fromJson(str, new TypeToken<CommonResponse<FriendRankingRangeBean>>() {
            }.getType());
            result = Response.success(jsonResult
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unsupported charset in the headers leads to a null return here.
            result = null;
        }
        return result;
    }
}
