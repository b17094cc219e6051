/*
 * Sends a new goal training level to the updateGoalLevel endpoint and decodes the reply into a
 * CommonResponse wrapping a UserInfoOfTraining. Unlike GetTrainingLevelRequest, parsing here
 * stores nothing in UserInfoCache. The cached goal level therefore stays as it was until something
 * else writes it.
 */
package com.obmevia.virgo.net.level;

import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class SetTargetLevelRequest extends BaseWithTokenRequest<CommonResponse<UserInfoOfTraining>> {
    private static final String mUrl = ApiConfig.innerApiUrl + "/fitness/training_level/updateGoalLevel";
    private static final String RELATIVE_URI = "/fitness/training_level/updateGoalLevel";

    public SetTargetLevelRequest(int targetLevel, Listener<CommonResponse<UserInfoOfTraining>> listener,
                                 ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // The level goes out as decimal text under goalLevel, so 5 becomes "5". No range check is
        // made here, so any int is sent.
        mParams.put("goalLevel", targetLevel+"");
    }

    @Override
    protected Response<CommonResponse<UserInfoOfTraining>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String jsonString;
        try {
            // If the charset from the headers is unsupported, a stack trace is printed and null is
            // returned.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CommonResponse<UserInfoOfTraining> responseFull = new Gson()
                    .fromJson(jsonString, new TypeToken<CommonResponse<UserInfoOfTraining>>(){}.getType());
            // Any parsed reply is returned as a success, so the listener must check errCode to
            // learn whether the goal was changed.
            result = Response.success(responseFull, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
