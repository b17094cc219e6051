/*
 * Sends changes to a group's name and avatar to the updateGroupInfo endpoint and decodes the reply
 * as a CommonResponse whose payload is a plain String. Only non-empty arguments are added to
 * mParams, so a caller can change one field and leave the others out of the request. The reply is
 * parsed in Volley's parse step and handed to responseListener.
 */
package com.obmevia.virgo.net.im;

import android.text.TextUtils;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

public class UpdateGroupInfoRequest extends BaseWithTokenRequest<CommonResponse<String>> {
    private static final String RELATIVE_URI = "/fitness/im/updateGroupInfo";

    public UpdateGroupInfoRequest(String groupId,
                                  String groupName,
                                  String groupAvatar,
                                  Response.Listener<CommonResponse<String>> responseListener,
                                  Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, responseListener, errorListener);
        // Each check skips null and "". For example, passing only a new groupAvatar puts just that
        // key, plus groupId if it is non-empty.
        if (!TextUtils.isEmpty(groupId))
            mParams.put("groupId", groupId);
        if (!TextUtils.isEmpty(groupName))
            mParams.put("groupName", groupName);
        if (!TextUtils.isEmpty(groupAvatar))
            mParams.put("groupAvatar", groupAvatar);
    }

    @Override
    protected Response<CommonResponse<String>> parseNetworkResponse(NetworkResponse networkResponse) {
        super.parseNetworkResponse(networkResponse);
        Response<CommonResponse<String>> volleyCallbacks = null;
        try {
            String jsonString =
                    new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

            Gson gson = new Gson();
            // TypeToken carries CommonResponse<String> into Gson, which a plain class literal
            // could not express because of type erasure.
            CommonResponse<String> userInfoResponse = gson.fromJson(jsonString,
                    new TypeToken<CommonResponse<String>>() {
                    }.getType());

            // parseCacheHeaders derives the cache entry from the reply's headers.
            volleyCallbacks =
                    Response.success(userInfoResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return volleyCallbacks;
    }
}
