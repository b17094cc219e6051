/*
 * Posts a grip name to the getSameGripNoFollowUser endpoint on the inner API through
 * BaseWithTokenRequest. The JSON reply is decoded into a CommonResponse carrying a List of
 * UserInfo. Here the grip is identified by its name rather than by a MAC address. No local storage
 * happens during parsing, and the list goes to the listener as decoded.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

// 获取套有当前设备但未关注当前设备的用户列表
public class GetGripNoFollowUserListRequest extends BaseWithTokenRequest<CommonResponse<List<UserInfo>>> {
    private static final String RELATIVE_URI = "/fitness/grip/getSameGripNoFollowUser";

    public GetGripNoFollowUserListRequest(String gripName, Listener<CommonResponse<List<UserInfo>>> listener, ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("gripName", gripName);
    }

    @Override
    protected Response<CommonResponse<List<UserInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<List<UserInfo>>> result = null;

        try {
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The TypeToken records both nested type arguments, so Gson builds each list element
            // as a UserInfo rather than as a generic map.
            CommonResponse<List<UserInfo>> gripUserListResponse
                    = new Gson().fromJson(json_str, new TypeToken<CommonResponse<List<UserInfo>>>(){}.getType());
            result = Response.success(gripUserListResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
