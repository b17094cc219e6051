/*
 * Creates a chat group with an optional name and avatar plus a userIds value, and parses the reply
 * into CommonResponse<IMGroupInfo>. Blank optional fields are left out of the parameters. The
 * request extends BaseWithTokenRequest, so that base's additions apply, and every decoded reply is
 * returned as a success.
 */
package com.obmevia.virgo.net.im;

import android.text.TextUtils;

import com.obmevia.virgo.model.im.IMGroupInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GroupCreateRequest extends BaseWithTokenRequest<CommonResponse<IMGroupInfo>> {

    private static final String RELATIVE_URI = "/fitness/im/groupCreate";

    public GroupCreateRequest(String groupName, String groupAvatarId, String userIds,
                              Response.Listener<CommonResponse<IMGroupInfo>> listener,
                              Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // TextUtils.isEmpty is true for both null and "", so a missing or empty name adds no
        // "groupName" key at all.
        if (!TextUtils.isEmpty(groupName)) {
            mParams.put("groupName", groupName);
        }
        if (!TextUtils.isEmpty(groupAvatarId)) {
            // The avatar argument is sent under the key "groupAvatar", not under its parameter
            // name, and only when it is non-empty.
            mParams.put("groupAvatar", groupAvatarId);
        }
        // Put in every case, even when userIds is null or empty. The format of the id list is
        // whatever the caller passes as the string.
        mParams.put("userIds", userIds);
    }

    @Override
    protected Response<CommonResponse<IMGroupInfo>> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            // The TypeToken keeps IMGroupInfo visible to Gson despite erasure, so the inner data
            // is built as that type.
            CommonResponse<IMGroupInfo> response = gson.fromJson(str, new TypeToken<CommonResponse<IMGroupInfo>>() {
            }.getType());

            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
