/*
 * Requests one page of users recommended from a caller-supplied phoneMd5s string, paged by
 * startUid and pageSize, and parses the reply into a typed page of UserInfo. The constructor fills
 * the inherited mParams map, and Volley later passes the raw reply to parseNetworkResponse.
 */
package com.obmevia.virgo.net.user;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UserRecommendByPhone extends BaseWithTokenRequest<CommonResponse<CommonPage<UserInfo>>> {
    public static final String RELATIVE_URI = "/fitness/user/recommend_by_phone";
    public UserRecommendByPhone(String phoneMd5s, long startUid, int pageSize,
                                Response.Listener<CommonResponse<CommonPage<UserInfo>>> listener,
                                Response.ErrorListener errorListener) {
        // Method code 1 is Volley's POST.
        super(1,
                ApiConfig.innerApiUrl + RELATIVE_URI,
                listener,
                errorListener);
        // The string is sent exactly as given, so any joining or hashing of numbers must already
        // be done by the caller.
        mParams.put("phoneMd5s", phoneMd5s);
        mParams.put("startUid", Long.toString(startUid));
        mParams.put("pageSize", Integer.toString(pageSize));
    }

    @Override
    protected Response<CommonResponse<CommonPage<UserInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            // The body bytes are decoded with the charset named in the response headers.
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // Returns a null Response when that charset is unsupported; otherwise it returns the
            // whole parsed envelope with Volley cache metadata.
            return Response.success(new Gson().fromJson(jsonString,
                    new TypeToken<CommonResponse<CommonPage<UserInfo>>>() {
                    }.getType()), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
