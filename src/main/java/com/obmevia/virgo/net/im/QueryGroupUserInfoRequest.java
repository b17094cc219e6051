/*
 * Requests the IMUserInfo list for one group from the queryUser endpoint and decodes the JSON
 * reply into a CommonResponse of that list. The constructor records groupId in mParams, and
 * Volley's parse step then builds the value handed to responseListener.
 */
package com.obmevia.virgo.net.im;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

import com.obmevia.virgo.model.im.IMUserInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class QueryGroupUserInfoRequest extends BaseWithTokenRequest<CommonResponse<List<IMUserInfo>>> {
    private static final String RELATIVE_URI = "/fitness/im/queryUser";

    public QueryGroupUserInfoRequest(String groupId,
                                     Response.Listener<CommonResponse<List<IMUserInfo>>> responseListener,
                                     Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, responseListener, errorListener);
        // Unlike the group-list request, groupId is always put, with no emptiness check.
        mParams.put("groupId", groupId);
    }

    @Override
    protected Response<CommonResponse<List<IMUserInfo>>> parseNetworkResponse(NetworkResponse networkResponse) {
        super.parseNetworkResponse(networkResponse);
        Response<CommonResponse<List<IMUserInfo>>> volleyCallbacks = null;
        try {
            // Decodes the body with the charset named in the Content-Type header, or with Volley's
            // default when the header names none.
            String jsonString =
                    new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            Gson gson = new Gson();
            CommonResponse<List<IMUserInfo>> userInfoResponse = gson.fromJson(jsonString,
                    new TypeToken<CommonResponse<List<IMUserInfo>>>() {
                    }.getType());

            volleyCallbacks =
                    Response.success(userInfoResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return volleyCallbacks;
    }
}
