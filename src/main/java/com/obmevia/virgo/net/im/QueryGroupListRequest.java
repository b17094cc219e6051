/*
 * Builds a token-carrying request to the group-list endpoint, with optional filters for group id
 * and group name, and turns the reply into a CommonResponse holding a list of IMGroupInfo. The
 * constructor fills the inherited mParams map. Volley later calls parseNetworkResponse, and its
 * result is what reaches responseListener.
 */
package com.obmevia.virgo.net.im;

import android.text.TextUtils;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

import com.obmevia.virgo.model.im.IMGroupInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class QueryGroupListRequest extends BaseWithTokenRequest<CommonResponse<List<IMGroupInfo>>> {
    /**
     * Appended to ApiConfig.innerApiUrl in the constructor to form the full request URL.
     */
    private static final String RELATIVE_URI = "/fitness/im/queryGroupList";

    public QueryGroupListRequest(String groupId, String groupName,
                                 Response.Listener<CommonResponse<List<IMGroupInfo>>> responseListener,
                                 Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, responseListener, errorListener);
        // TextUtils.isEmpty is true for both null and "", so a blank filter leaves the key out of
        // mParams entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(groupId))
            mParams.put("groupId", groupId);
        if (!TextUtils.isEmpty(groupName))
            mParams.put("groupName", groupName);
    }

    @Override
    protected Response<CommonResponse<List<IMGroupInfo>>> parseNetworkResponse(NetworkResponse networkResponse) {
        // The base class's return value is not used; the Response returned is built below.
        super.parseNetworkResponse(networkResponse);
        Response<CommonResponse<List<IMGroupInfo>>> volleyCallbacks = null;
        try {
            String jsonString =
                    new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

            Gson gson = new Gson();
            // The anonymous TypeToken keeps the full generic type, so Gson builds IMGroupInfo
            // objects inside the list instead of generic maps.
            CommonResponse<List<IMGroupInfo>> userInfoResponse = gson.fromJson(jsonString,
                    new TypeToken<CommonResponse<List<IMGroupInfo>>>() {
                    }.getType());

            volleyCallbacks =
                    Response.success(userInfoResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return volleyCallbacks;
    }
}
