/*
 * Requests a user's KOL faction from the myFaction endpoint and decodes the JSON reply into a
 * UserFactionResponse with Gson. The constructor adds queryUid to the inherited parameter map only
 * when the id is positive. During parsing, a reply can describe the signed-in user, meaning no id
 * was given or the id equals the cached user id. When such a reply succeeds, the KOL's id, owner,
 * nickname and portraits are copied into UserInfoCache, so later readers of that cache see the new
 * faction.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class UserFactionRequest extends BaseWithTokenRequest<UserFactionResponse> {
    private static final String mUrl = ApiConfig.innerApiUrl + "/fitness/kols/myFaction";
    private static final String RELATIVE_URI = "/fitness/kols/myFaction";
    /**
     * Id of the user being asked about. Parsing reads it again, and a value of 0 counts as the
     * current user for the cache update.
     */
    private long mQueryUid;

    public UserFactionRequest(long qid, Listener<UserFactionResponse> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mQueryUid = qid;
        // Ids of 0 or below add no parameter. For example, qid 42 is sent as queryUid "42".
        if (mQueryUid > 0) {
            mParams.put("queryUid", mQueryUid+"");
        }
    }

    /*
     * UserFactionResponse {
            KolInfo kolInfo
            KolUserInfo kolUser
        }
    */
    @Override
    protected Response<UserFactionResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String jsonString;
        try {
            // The body bytes are decoded with the charset named in the response headers. If that
            // charset is unsupported, control jumps to the catch and the method returns null.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            UserFactionResponse mResponse = gson.fromJson(jsonString, UserFactionResponse.class);
            // A negative id sends no queryUid, and it passes this test only if it equals the
            // cached user id.
            if (mQueryUid == 0 || mQueryUid == UserInfoCache.getInstance().getUserId()) { // 仅仅获取自己的kol信息
                if (mResponse.getErrCode() == ErrCode.OK.Code()) {
                    // The cache is written only for an OK code with kolInfo present, so a failed
                    // or empty reply leaves the previous KOL values in place.
                    if (mResponse.getKolInfo() != null) {
                        UserInfoCache.getInstance().setKolId(mResponse.getKolInfo().getKolId());
                        UserInfoCache.getInstance().setKolOwnId(mResponse.getKolInfo().getOwner());
                        UserInfoCache.getInstance().setKolName(mResponse.getKolInfo().getNickName());
                        UserInfoCache.getInstance().setKolPortrait(mResponse.getKolInfo().getPortraits());
                    }
                }
            }
            // The parsed object is delivered as a success even when errCode is not OK, together
            // with the cache headers from the reply.
            result = Response.success(mResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
