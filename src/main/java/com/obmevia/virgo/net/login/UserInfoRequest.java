/*
 * Fetches the signed-in user's profile from the fitness user info endpoint and adds no parameters
 * of its own. When the error code is 0 and a profile is present, it copies the profile field by
 * field into UserInfoCache before Volley hands the response to the listener.
 */
package com.obmevia.virgo.net.login;

import android.util.Log;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UserInfoRequest extends BaseWithTokenRequest<UserInfoResponse> {
    /**
     * Public, and joined to ApiConfig.innerCurrentApiUrl each time a request is built rather than
     * once per class.
     */
    public static final String RELATIVE_URI = "/fitness/user/userinfo";

    public UserInfoRequest(Response.Listener<UserInfoResponse> listener, Response.ErrorListener errorListener){
        super(1, ApiConfig.innerCurrentApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<UserInfoResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<UserInfoResponse> rslt = null;
        try {
            // Decodes the body with the charset from the Content-Type header; Volley's parser
            // falls back to ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("UserInfoRequest", jsonString);
            Gson gson = new Gson();
            UserInfoResponse bs = gson.fromJson(jsonString, UserInfoResponse.class);
            // Runs before Response.success, so by the time the listener sees the result, the cache
            // already holds the new values.
            saveToUserInfoCache(bs);
            rslt = Response.success(bs, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * A nonzero code or a missing profile leaves the cache untouched. Unlike the update path, this
     * also copies fields only the server supplies, such as user id, moveId, portrait, register
     * time, bio and the KOL flag.
     */
    private void saveToUserInfoCache(UserInfoResponse resp) {
        if (resp.getErrCode() == 0 && resp.getUserinfo() != null) {
            UserInfoCache.getInstance().setMoveId(resp.getUserinfo().getMoveId());
            UserInfoCache.getInstance().setUserId(resp.getUserinfo().getId());
            UserInfoCache.getInstance().setUserName(resp.getUserinfo().getNickName());
            UserInfoCache.getInstance().setHeightFloat(resp.getUserinfo().getHeight());
            UserInfoCache.getInstance().setWeightFloat(resp.getUserinfo().getWeight());
            UserInfoCache.getInstance().setHeightType(resp.getUserinfo().getHeightType());
            UserInfoCache.getInstance().setWeightType(resp.getUserinfo().getWeightType());
            UserInfoCache.getInstance().setSex(resp.getUserinfo().getSex());
            UserInfoCache.getInstance().setPortrait(resp.getUserinfo().getPortraits());
            UserInfoCache.getInstance().setRegisterTime(resp.getUserinfo().getCreateTime());
            UserInfoCache.getInstance().setBirthday(resp.getUserinfo().getBirthday());
            UserInfoCache.getInstance().setBio(resp.getUserinfo().getBio());
            UserInfoCache.getInstance().setCountry(resp.getUserinfo().getCountry());
            UserInfoCache.getInstance().setIAmKol(resp.getUserinfo().getIsKols());
            UserInfoCache.getInstance().setRegion(resp.getUserinfo().getISOCountryCode());
        }
    }
}
