/*
 * Requests one page of the user's friend list, filtered by the isOnlyScoreLikeUser flag, and
 * parses the reply into a CommonResponse wrapping a CommonPage of UserInfo4FriendList. Besides
 * decoding, parseNetworkResponse converts each returned friend into a UserInfo and stores it
 * through UserInfoDao. Volley delivers the parsed object only after this method returns, so the
 * local user table is written before the listener sees the page.
 */
package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class GetFriendListRequest extends BaseWithTokenRequest<CommonResponse<CommonPage<UserInfo4FriendList>>> {

    private static final String RELATIVE_URI = "/fitness/user/getFriendList";

    /**
     * Computed once when the class initializes, from whatever ApiConfig.innerApiUrl holds at that
     * moment.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    /**
     * The flag becomes "true" or "false", and offset 0 with pageSize 20 becomes "0" and "20".
     */
    public GetFriendListRequest(boolean isOnlyScoreLikeUser, int offset, int pageSize, Response.Listener<CommonResponse<CommonPage<UserInfo4FriendList>>> responseListener, Response.ErrorListener errorListener) {
        super(1, mUrl, responseListener, errorListener);
        mParams.put("isOnlyScoreLikeUser", "" + isOnlyScoreLikeUser);
        mParams.put("offset", "" + offset);
        mParams.put("pageSize", "" + pageSize);
    }

    @Override
    protected Response<CommonResponse<CommonPage<UserInfo4FriendList>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CommonResponse<CommonPage<UserInfo4FriendList>> parsedResponse = new Gson().fromJson(parsed,
                    new TypeToken<CommonResponse<CommonPage<UserInfo4FriendList>>>() {
                    }.getType());

            // Cache the returned friends in the local user table
            if (parsedResponse.getErrCode() == ErrCode.OK.Code() && parsedResponse.getData() != null && parsedResponse.getData().getList() != null) {
                // Volley runs parseNetworkResponse on a worker thread, so these database writes
                // stay off the main thread.
                UserInfoDao userInfoDao = new UserInfoDao(VirgoApp.getInstance());
                // Each friend is converted by the UserInfo constructor that takes a
                // UserInfo4FriendList, so a page of 20 friends means 20 add calls.
                for (UserInfo4FriendList userInfo : parsedResponse.getData().getList()) {
                    userInfoDao.add(new UserInfo(userInfo));
                }
            }

            // A reply with a non-OK code, or with no data or list, is also reached here: it is
            // delivered as a success with nothing stored, so the listener must check getErrCode
            // itself.
            result = Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null only when the charset cannot be decoded.
        return result;
    }

}
