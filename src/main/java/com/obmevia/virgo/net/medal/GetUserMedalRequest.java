/*
 * Requests one user's medals from the user medal endpoint with a limit and a sort selector, logs
 * the raw reply, and parses it into a CommonResponse holding a list of UserMedalShowBean. The
 * parsing matches GetMedalListRequest; only the endpoint and the extra parameters differ.
 */
package com.obmevia.virgo.net.medal;

import android.util.Log;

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

public class GetUserMedalRequest extends BaseWithTokenRequest<CommonResponse<List<UserMedalShowBean>>> {

    private static final String RELATIVE_URI = "/fitness/medal/getUserMedal";
    private static final String mUrl = ApiConfig.innerCurrentApiUrl + RELATIVE_URI;

    public GetUserMedalRequest(long userId, int page, int field,
                               Response.Listener<CommonResponse<List<UserMedalShowBean>>> listener,
                               Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("medalUserId", userId + "");
        // The argument named page is sent as limit and field as sortType, e.g. page 20 and field 1
        // send limit=20 and sortType=1.
        mParams.put("limit", page + "");
        mParams.put("sortType", field + "");
    }

    @Override
    protected Response<CommonResponse<List<UserMedalShowBean>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<List<UserMedalShowBean>>> rslt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Log.e("test", "UserMedalShowBean:" + jsonString);
            Gson gson = new Gson();

            // Without the captured generic type, Gson could not tell that the list holds
            // UserMedalShowBean items.
            Type type = new TypeToken<CommonResponse<List<UserMedalShowBean>>>(){}.getType();
            CommonResponse<List<UserMedalShowBean>> bs = gson.fromJson(jsonString, type);

            rslt = Response.success(bs, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset is unsupported; otherwise the parsed wrapper, which Gson returns
        // as null for an empty body.
        return rslt;
    }
}
