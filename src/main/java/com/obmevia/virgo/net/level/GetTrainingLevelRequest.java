/*
 * Fetches the signed-in user's current training level from the user_info/get endpoint and decodes
 * it into a CommonResponse wrapping one UserInfoOfTraining. On an OK reply with data, the level
 * and goal level are copied into UserInfoCache during parsing, before the listener runs. Code that
 * reads the cache afterwards therefore sees the new values. SetTargetLevelRequest changes the goal
 * on the server but does not write this cache itself.
 */
package com.obmevia.virgo.net.level;

import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class GetTrainingLevelRequest extends BaseWithTokenRequest<CommonResponse<UserInfoOfTraining>> {
    private static final String mUrl = ApiConfig.innerApiUrl + "/fitness/training_level/user_info/get";
    private static final String RELATIVE_URI = "/fitness/training_level/user_info/get";

    /**
     * Adds no parameters of its own.
     */
    public GetTrainingLevelRequest(Listener<CommonResponse<UserInfoOfTraining>> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<UserInfoOfTraining>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String jsonString;
        try {
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CommonResponse<UserInfoOfTraining> responseFull = new Gson()
                    .fromJson(jsonString, new TypeToken<CommonResponse<UserInfoOfTraining>>(){}.getType());
            // A non-OK code or missing data leaves the cached level and goal level unchanged.
            if (responseFull.getErrCode() == ErrCode.OK.Code()) {
                if (responseFull.getData() != null) {
                    UserInfoCache.getInstance().setTrainingLevel(responseFull.getData().getLevel());
                    UserInfoCache.getInstance().setTrainingTargetLevel(responseFull.getData().getGoalLevel());
                }
            }
            // The reply is returned as a success regardless of errCode. If the platform does not
            // support the charset named in the headers, the method returns null instead.
            result = Response.success(responseFull, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
