/*
 * Sends a profile update to the fitness user update endpoint through the token-carrying base
 * request and, when the server reports success, writes the sent values back into UserInfoCache.
 * The constructor serializes the body into the inherited mParams map at once, so changes made to
 * the body after construction are not sent, while saveUserInfoToCache reads the body at response
 * time. Parsing and cache writing happen in parseNetworkResponse, which Volley runs on a worker
 * thread before the listener is called.
 */
package com.obmevia.virgo.net.login;

import android.util.Log;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpdateUserInfoRequest extends BaseWithTokenRequest<UpdateUserInfoResponse> {
    private static final String RELATIVE_URI = "/fitness/user/update";
    /**
     * Built once when the class loads, so it uses whatever ApiConfig.innerCurrentApiUrl held at
     * that moment.
     */
    private static final String mUrl = ApiConfig.innerCurrentApiUrl + RELATIVE_URI;

    private UpdateUserInfoReqBody mReqBody;

    public UpdateUserInfoRequest(UpdateUserInfoReqBody reqBody,
                                 Response.Listener<UpdateUserInfoResponse> listener,
                                 Response.ErrorListener errorListener){
        super(1, mUrl, listener, errorListener);
        mReqBody = reqBody;
        setParams(reqBody);
    }

    /**
     * Round-trips the body through Gson and JSONObject to get one string parameter per serialized
     * field. Null fields are absent because Gson skips them, and numbers become their text, e.g.
     * sex 1 becomes "1" and height 170.0 becomes "170.0".
     */
    private void setParams(UpdateUserInfoReqBody reqBody) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(reqBody);

        try {
            JSONObject jsonObject = new JSONObject(gsonString);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jsonObject.getString(key);
                if (value != null) {
                    mParams.put(key, value);
                    // the token value is not written to the log
                    Log.e("UpdateUSerINfoReq"," key:"+key+" vlaue:"+("token".equals(key) ? "***" : value));
                }

            }
        } catch (JSONException e) {
            // A parse failure only prints the stack trace; any parameters added before the failure
            // stay in the map.
            e.printStackTrace();
        }
    }

    @Override
    protected Response<UpdateUserInfoResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<UpdateUserInfoResponse> rslt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            UpdateUserInfoResponse bs = gson.fromJson(jsonString, UpdateUserInfoResponse.class);
            // Only a success code updates the cache, so a rejected update leaves the cached
            // profile as it was.
            if (bs.getErrCode() == ErrCode.OK.Code()) {
                saveUserInfoToCache();
            }

            rslt = Response.success(bs, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Stays null when the charset named in the headers is unsupported.
        return rslt;
    }

    private void saveUserInfoToCache() {
        UserInfoCache.getInstance().setSex(mReqBody.getSex());
        UserInfoCache.getInstance().setHeightFloat(mReqBody.getHeight());
        UserInfoCache.getInstance().setWeightFloat(mReqBody.getWeight());
        UserInfoCache.getInstance().setUserName(mReqBody.getNickName());
        // Sets the lowest bit of the login flag and keeps the others, e.g. 2 becomes 3 and 3 stays
        // 3.
        UserInfoCache.getInstance().setLoginFlag(UserInfoCache.getInstance().getLoginFlag() | 1);
        UserInfoCache.getInstance().setCountry(mReqBody.getCountry());
        UserInfoCache.getInstance().setWeightType(mReqBody.getWeightType());
        UserInfoCache.getInstance().setHeightType(mReqBody.getHeightType());
        UserInfoCache.getInstance().setRegion(mReqBody.getISOCountryCode());
    }
}
