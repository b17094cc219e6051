/*
 * Invites users to a chat group by posting a groupId and a userIds string, then parses the reply
 * into CommonResponse<String>. The request extends BaseWithTokenRequest, and every decoded reply,
 * whatever its code, is returned as a success.
 */
package com.obmevia.virgo.net.im;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GroupInviteRequest extends BaseWithTokenRequest<CommonResponse<String>> {

    private static final String RELATIVE_URI = "/fitness/im/groupInvite";

    public GroupInviteRequest(String groupId, String userIds,
                              Response.Listener<CommonResponse<String>> listener,
                              Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("groupId", groupId);
        // userIds is a single string that is passed through unchanged. Any joining of several ids
        // is done by the caller.
        mParams.put("userIds", userIds);
    }

    @Override
    protected Response<CommonResponse<String>> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            // A TypeToken is used so Gson sees the String type argument, which a class literal
            // cannot carry.
            CommonResponse<String> response = gson.fromJson(str, new TypeToken<CommonResponse<String>>() {
            }.getType());

            // The error code is not examined here, so the listener must check it.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
