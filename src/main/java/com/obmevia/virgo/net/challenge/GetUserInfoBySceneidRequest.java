/*
 * Looks up user information for a scene id by posting it to the userinfo_by_sceneid endpoint
 * through BaseWithTokenRequest. The reply is parsed into a CommonResponse wrapping a
 * UserInfoBySceneidBean. parseNetworkResponse decodes the body with the charset from the headers,
 * parses it with Gson through a TypeToken, and returns it with the parsed cache headers.
 */
package com.obmevia.virgo.net.challenge;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetUserInfoBySceneidRequest extends BaseWithTokenRequest<CommonResponse<UserInfoBySceneidBean>> {

    private final static String RELATIVE_URI = "/fitness/userinfo_by_sceneid";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetUserInfoBySceneidRequest(
            String sceneId,
            Response.Listener<CommonResponse<UserInfoBySceneidBean>> listener,
            Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST, sent to the static mUrl built from innerApiUrl.
        super(1, mUrl, listener, errorListener);
        // sceneId is stored exactly as passed, without the "" + conversion that numeric parameters
        // get elsewhere.
        mParams.put("sceneId", sceneId);

    }


    @Override
    protected Response<CommonResponse<UserInfoBySceneidBean>> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<UserInfoBySceneidBean>> result = null;
        try {
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            // The anonymous TypeToken keeps UserInfoBySceneidBean as the generic argument, so Gson
            // builds that bean instead of a map.
            CommonResponse<UserInfoBySceneidBean> commonResponse =
                    gson.fromJson(Json,
                            new TypeToken<CommonResponse<UserInfoBySceneidBean>>() {
                            }.getType());

            result = Response.success(commonResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
