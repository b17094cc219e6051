/*
 * Sends one user's progress in a KOL PK activity, as a count and a detail text, and parses the
 * reply into a CommonResponse wrapping a PkActivityOfUserBeanResult. The constructor fills the
 * inherited mParams map. userId is the only optional entry, so a request carries four or five
 * parameters. parseNetworkResponse logs the raw body, then parses it with Gson through a
 * TypeToken.
 */
package com.obmevia.virgo.net.challenge;

import android.util.Log;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpdateUserInfoRequest extends BaseWithTokenRequest<CommonResponse<PkActivityOfUserBeanResult>> {

    private final static String RELATIVE_URI = "/fitness/pkActvityOfKols/updateUserinfo";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public UpdateUserInfoRequest(long activityId, long userId, int count, String detail,
                                 int kolsId,
                                 Response.Listener<CommonResponse<PkActivityOfUserBeanResult>> listener,
                                 Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // Numbers become decimal text through "" +, so activityId 1234 is sent as "1234".
        mParams.put("activityId", "" + activityId);
        // userId is only sent when set
        if (userId != 0) {
            mParams.put("userId", "" + userId);
        }
        mParams.put("count", "" + count);
        // detail also goes through "" +, so a null detail is sent as the four-letter text "null",
        // not left out.
        mParams.put("detail", "" + detail);
        mParams.put("kolsId", "" + kolsId);

    }


    @Override
    protected Response<CommonResponse<PkActivityOfUserBeanResult>> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<PkActivityOfUserBeanResult>> result = null;
        try {
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // Writes the whole decoded body to the log at error level, tagged with the class name,
            // on every response.
            Log.e("UpdateUserInfoRequest", Json);
            // The TypeToken keeps PkActivityOfUserBeanResult as the wrapped type, so Gson does not
            // fall back to a map.
            CommonResponse<PkActivityOfUserBeanResult> commonResponse =
                    gson.fromJson(Json,
                            new TypeToken<CommonResponse<PkActivityOfUserBeanResult>>() {
                            }.getType());
            result = Response.success(commonResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
