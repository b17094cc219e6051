/*
 * Asks the medal list endpoint for one user's medals and parses the reply into a CommonResponse
 * wrapping a list of UserMedalShowBean. The user id travels as the medalUserId parameter; unlike
 * GetUserMedalRequest, no limit or sort parameters are sent.
 */
package com.obmevia.virgo.net.medal;

import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetMedalListRequest extends BaseWithTokenRequest<CommonResponse<List<UserMedalShowBean>>> {

    private static final String RELATIVE_URI = "/fitness/medal/getMedalList";
    private static final String mUrl = ApiConfig.innerCurrentApiUrl + RELATIVE_URI;

    public GetMedalListRequest(long userId,
                               Response.Listener<CommonResponse<List<UserMedalShowBean>>> listener,
                               Response.ErrorListener errorListener){
        super(1, mUrl, listener, errorListener);
        // Appending an empty string turns the long into its decimal text, e.g. 1005 becomes
        // "1005".
        mParams.put("medalUserId", userId + "");
    }

    @Override
    protected Response<CommonResponse<List<UserMedalShowBean>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<List<UserMedalShowBean>>> rslt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic arguments that erasure would
            // drop, so Gson builds UserMedalShowBean items instead of plain maps.
            Type type = new TypeToken<CommonResponse<List<UserMedalShowBean>>>(){}.getType();
            CommonResponse<List<UserMedalShowBean>> bs = gson.fromJson(jsonString, type);

            rslt = Response.success(bs, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null only when the response charset is unsupported.
        return rslt;
    }
}
