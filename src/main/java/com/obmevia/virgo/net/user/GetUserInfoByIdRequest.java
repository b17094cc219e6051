/*
 * Loads user profiles for a set of user ids and stores them locally. On an OK answer with data,
 * the decoded list is written through UserInfoDao before the response reaches the listener, so the
 * local table is updated even if the listener ignores the result.
 */
package com.obmevia.virgo.net.user;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * 获取用户信息
 *
 */
public class GetUserInfoByIdRequest extends BaseWithTokenRequest<CommonResponse<List<UserInfo>>> {
    private static final String RELATIVE_URI = "/fitness/user/userinfo/v2";
    /**
     * Computed once when the class is initialised, so a later change to ApiConfig.innerApiUrl does
     * not affect this request.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetUserInfoByIdRequest(String uIds, Response.Listener<CommonResponse<List<UserInfo>>> listener, Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // uIds is sent unchanged as "userIds"; splitting or joining of multiple ids happens in the
        // caller.
        mParams.put("userIds", uIds);
    }

    @Override
    protected Response<CommonResponse<List<UserInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // The nested TypeToken keeps both generic levels, so data becomes a List of UserInfo
            // instead of a list of untyped maps.
            CommonResponse<List<UserInfo>> rsp = gson.fromJson(jsonString, new TypeToken<CommonResponse<List<UserInfo>>>() {
            }.getType());

            // The null check skips persistence when an OK reply carries no list; a non-OK reply
            // never touches the database.
            if (rsp.getErrCode() == ErrCode.OK.Code() && rsp.getData() != null) {
                UserInfoDao dao = new UserInfoDao(VirgoApp.getInstance().getApplicationContext());
                // The whole list is handed to the DAO in one call; the DAO is created on demand
                // with the application context, not the caller's context.
                dao.add(rsp.getData());
            }

            return Response.success(rsp, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
