/*
 * Removes users from a chat group by posting a groupId and a userIds string, then parses the reply
 * into CommonResponse<String>. It extends BaseWithTokenRequest, and every decoded reply goes to
 * the success listener whatever code the server returns.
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

public class GroupKickOutUserRequest extends BaseWithTokenRequest<CommonResponse<String>> {

    private static final String RELATIVE_URI = "/fitness/im/groupKickOutUser";

    public GroupKickOutUserRequest(String groupId, String userIds,
                                   Response.Listener<CommonResponse<String>> listener,
                                   Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("groupId", groupId);
        // userIds is sent exactly as the caller built it, and its format is not checked.
        mParams.put("userIds", userIds);
    }

    @Override
    protected Response<CommonResponse<String>> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            // A TypeToken is needed because CommonResponse<String> cannot be written as a class
            // literal, and Gson needs the type argument.
            CommonResponse<String> response = gson.fromJson(str, new TypeToken<CommonResponse<String>>() {
            }.getType());

            // Any server code still produces a success, so the listener tells a refusal from
            // removal by the code.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
