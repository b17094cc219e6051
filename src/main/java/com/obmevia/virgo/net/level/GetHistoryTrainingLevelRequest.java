/*
 * Fetches a page of the user's past training-level records from the getHistory endpoint. It
 * decodes the reply into a CommonResponse wrapping a list of UserInfoOfTraining. A TypeToken hands
 * Gson the full generic type, because a plain class literal would lose the list's element type.
 * The reply is passed on as it is, with no cache or database write in this class.
 */
package com.obmevia.virgo.net.level;

import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class GetHistoryTrainingLevelRequest extends BaseWithTokenRequest<CommonResponse<List<UserInfoOfTraining>>> {
    private static final String mUrl = ApiConfig.innerApiUrl + "/fitness/training_level/user_info/getHistory";
    private static final String RELATIVE_URI = "/fitness/training_level/user_info/getHistory";

    /**
     * Both values are sent as decimal text, so limit 20 becomes "20".
     */
    public GetHistoryTrainingLevelRequest(int maxStartTime, int limit, Listener<CommonResponse<List<UserInfoOfTraining>>> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("maxStartTime", maxStartTime+"");
        mParams.put("limit", limit+"");
    }

    @Override
    protected Response<CommonResponse<List<UserInfoOfTraining>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String jsonString;
        try {
            // If the charset from the headers is unsupported, the stack trace is printed and null
            // is returned instead of a response.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CommonResponse<List<UserInfoOfTraining>> responseFull = new Gson()
                    .fromJson(jsonString, new TypeToken<CommonResponse<List<UserInfoOfTraining>>>(){}.getType());
            // Success is returned whatever errCode says, so the listener gets error replies as
            // well.
            result = Response.success(responseFull, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
