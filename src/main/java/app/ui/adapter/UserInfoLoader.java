/*
 * Supplies a user's profile to a UserInfoView, from the local UserInfoDao when it has the row and
 * from the server by id otherwise. The view may be null; every view call checks for that, so a
 * fetch still runs but reports nothing.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.user.GetUserInfoByIdRequest;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;
import com.android.volley.Response;

public class UserInfoLoader {
    private static final String TAG = UserInfoLoader.class.getSimpleName();
    private UserInfoDao userInfoDao;
    private Context context;

    public UserInfoLoader(Context c) {
        context = c;
        userInfoDao = new UserInfoDao(context);
    }

    /**
     * 如果数据库里没有该用户的信息，则先从服务器获取
     * 这里不更新本地数据库中的信息
     */
    public void getUserInfo(long userId, UserInfoView view) {
        UserInfo userInfo = userInfoDao.getUserInfo(userId);
        if (userInfo == null) {
            // 从服务器获取
            fetchUserInfo(userId, view);
        } else {
            if (view != null) {
                view.onGetUserInfo(userInfo);
            }
        }
    }

    /**
     * Always asks the server and skips the local lookup. The progress dialog is shown before the
     * request is queued.
     */
    public void fetchUserInfo(final long userId, final UserInfoView view) {
        if (view != null) {
            view.showProgressDialog();
        }
        // The id is sent as a decimal string, so 42 becomes "42".
        GetUserInfoByIdRequest request = new GetUserInfoByIdRequest(userId + "",
                new Response.Listener<CommonResponse<List<UserInfo>>>() {
                    @Override
                    public void onResponse(CommonResponse<List<UserInfo>> resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(CommonResponse<List<UserInfo>> resp) {
                        // A non-OK code and an empty list both count as failure. An empty list
                        // under an OK code is therefore reported as an error, with the code mapped
                        // from OK.
                        if (resp.getErrCode() != ErrCode.OK.Code() || resp.getData().size() == 0) {
                            Log.e(TAG, "get failed, " + resp.getErrMsg());
                            if (view != null) {
                                view.hideProgressDialog();
                                view.showError(RequestCode.GET_ONE_USER_INFO, ErrCode.getErrCode(resp.getErrCode()), userId);
                            }
                        } else {
                            if (view != null) {
                                view.hideProgressDialog();
                                // Only the first entry of the returned list is used.
                                view.onGetUserInfo(resp.getData().get(0));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, such as timeouts, report NETWORK_ERR instead of a server
                // code.
                Log.e(TAG, "get failed, " + error.getMessage());
                if (view != null) {
                    view.hideProgressDialog();
                    view.showError(RequestCode.GET_ONE_USER_INFO, ErrCode.NETWORK_ERR, userId);
                }
            }
        });
        VolleyRequestManager.addRequest(request);
    }
}
