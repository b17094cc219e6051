/*
 * Runs login as two chained Volley requests that share one progress dialog. requestAccessToken
 * shows the dialog and exchanges the auth code. On success it records userInfoComplete from the
 * reply flag and calls requestUserInfo, which does not show the dialog again and hides it when its
 * reply arrives. The flag set by the first request decides which view callback the second one
 * makes.
 */
package app.ui.adapter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.login.LoginFlag;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.AccessTokenRequest;
import com.obmevia.virgo.net.login.AccessTokenResponse;
import com.obmevia.virgo.net.login.UserInfoRequest;
import com.obmevia.virgo.net.login.UserInfoResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

/**
 * 登陆
 * 1.请求 access-token
 * 2.请求返回成功，根据 flag 判断用户基本信息是否需要补全
 * 3.请求用户基本信息
 * 4.请求返回后判断 flag，跳转逻辑
 */

public class LoginPresenter {
    protected Context context;
    protected ThirdPartAuthView view;
    /**
     * Sent with every token request; no shown code changes it from 0.
     */
    protected int retryCount = 0;
    /**
     * Written by the token reply and read by the user-info reply. Its default of false means that
     * calling requestUserInfo on its own always ends in onProfileIncomplete.
     */
    private boolean userInfoComplete = false;

    public LoginPresenter(Context context, ThirdPartAuthView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 请求 token
     */
    protected void requestAccessToken(String authCode) {
        // This dialog stays up across both requests and is hidden only when one of them ends.
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new AccessTokenRequest(authCode, retryCount,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        AccessTokenResponse r = (AccessTokenResponse) response;

                        // Token success is tested against the literal 0 here, while the user-info
                        // reply is tested against ErrCode.OK.Code().
                        if (r.getErrCode() == 0) {
                            // Must be set before requestUserInfo is queued, because that reply
                            // reads it.
                            userInfoComplete = LoginFlag.isUserInfoComplete(r.getFlag());
                            //查询用户基本信息
                            requestUserInfo();

                        } else {
                            view.hideProgressDialog();
                            view.showError(RequestCode.ACCESS_TOKEN_REQUEST, ErrCode.getErrCode(r.getErrCode()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                // A transport failure stops the flow here; no user-info request is made.
                view.showError(RequestCode.ACCESS_TOKEN_REQUEST, ErrCode.NETWORK_ERR);
            }
        }));
    }

    /**
     * token 请求成功，请求用户基本信息
     */
    protected void requestUserInfo() {
        VolleyRequestManager.addRequest(new UserInfoRequest(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UserInfoResponse r = (UserInfoResponse) response;
                // Only a successful reply with the complete flag reaches onLoginComplete. Every
                // other outcome calls onProfileIncomplete.
                if (r.getErrCode() == ErrCode.OK.Code()) {
                    // With complete info the flow ends at onLoginComplete; otherwise the view is asked
                    // for its step index.
                    if (userInfoComplete) {
                        view.onLoginComplete();
                    } else {
                        view.onProfileIncomplete();
                    }
                } else {
                    // On a server error, onProfileIncomplete is called before showError. The
                    // network-error path below uses the reverse order.
                    view.onProfileIncomplete();
                    view.showError(RequestCode.USER_INFO, ErrCode.getErrCode(r.getErrCode()));
                }

                // Runs after either branch, so the dialog from requestAccessToken is closed once
                // the whole flow ends.
                view.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                view.showError(RequestCode.USER_INFO, ErrCode.NETWORK_ERR);
                // A transport failure also routes to onProfileIncomplete, after the error is
                // shown.
                view.onProfileIncomplete();
            }
        }));
    }
}
