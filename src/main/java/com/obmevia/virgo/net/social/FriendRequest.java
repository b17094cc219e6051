/*
 * Volley request that updates the friend status of another user, sending the user id and isFriend
 * flag as string parameters. While parsing the Gson reply, it deletes that user's locally stored
 * record when the server reports success for an isFriend value of "0". The listener receives the
 * parsed BaseResponse either way.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FriendRequest extends BaseWithTokenRequest<BaseResponse> {
    private static final String RELATIVE_URI = "/fitness/user/updateFriendStatus";

    public FriendRequest(long userId, int isFriend, Response.Listener<BaseResponse> listener, Response.ErrorListener error_listner) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, error_listner);
        // Stored as strings because parseNetworkResponse reads these same entries back to decide
        // on the local delete.
        mParams.put("userId", "" + userId);
        mParams.put("isFriend", "" + isFriend);
    }
    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BaseResponse> res = null;
        try {
            String str = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            BaseResponse pr = gson.fromJson(str, BaseResponse.class);
            // drop the cached user once the friendship has been removed
            if (pr.getErrCode() == ErrCode.OK.Code()
                    && "0".equals(mParams.get("isFriend"))) {
                UserInfoDao dao = new UserInfoDao(VirgoApp.getInstance().getApplicationContext());
                // Runs during response parsing, which Volley does on its network thread rather
                // than the main thread.
                dao.delete(Long.parseLong(mParams.get("userId")));
            }
            res = Response.success(pr,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return res;
    }
}
