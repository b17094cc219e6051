/*
 * Sends the phone, the password and the current time in whole seconds, then branches on the flag
 * in the reply's LoginToken. The dialog shown in loginWithPhone is hidden on each end path, either
 * in loginWithPhone's listeners or in fetchUserInfo's. Errors reach the view through showError
 * with a request code for the step that failed.
 */
package app.ui.adapter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.login.LoginFlag;
import com.obmevia.virgo.model.login.LoginToken;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.PhoneNumberLoginRequest;
import com.obmevia.virgo.net.login.UserInfoRequest;
import com.obmevia.virgo.net.login.UserInfoResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

/**
 * Phone and password login. A complete profile loads user info; an incomplete one goes to
 * onProfileIncomplete.
 */
public class PhoneNumberLoginPresenter {

    private Context context;
    private ThirdPartAuthView view;

    public PhoneNumberLoginPresenter(Context context, ThirdPartAuthView view) {
        this.context = context;
        this.view = view;
    }

    public void loginWithPhone(String phone, String password) {
        view.showProgressDialog();

        VolleyRequestManager.addRequest(new PhoneNumberLoginRequest(phone, password,
                System.currentTimeMillis() / 1000,
                new Response.Listener<CommonResponse<LoginToken>>() {
                    @Override
                    public void onResponse(CommonResponse<LoginToken> response) {
                        handleLoginResponse(response);
                    }

                    public void handleLoginResponse(CommonResponse<LoginToken> response) {
                        if (response.getErrCode() == 0) {
                            // getData() is read only when errCode is 0, and this flag comes from
                            // the login reply itself rather than from UserInfoCache.
                            if (LoginFlag.isUserInfoComplete(response.getData().getFlag())) {
                                fetchUserInfo();
                            } else {
                                view.hideProgressDialog();
                                view.onProfileIncomplete();
                            }
                        } else {
                            view.hideProgressDialog();
                            // A non-zero code is mapped to an ErrCode; the dialog is hidden first
                            // because no further request follows.
                            view.showError(RequestCode.LOGIN_BY_PHONE_NUMBER_CODE, ErrCode.getErrCode(response.getErrCode()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        view.hideProgressDialog();
                        view.showError(RequestCode.LOGIN_BY_PHONE_NUMBER_CODE, ErrCode.NETWORK_ERR);
                    }
                }));
    }

    /**
     * Shows no dialog itself; it relies on the one shown in loginWithPhone and hides it on both
     * reply and network error.
     */
    protected void fetchUserInfo() {
        VolleyRequestManager.addRequest(new UserInfoRequest(new Response.Listener<UserInfoResponse>() {
            @Override
            public void onResponse(UserInfoResponse userInfoResponse) {
                handleUserInfoResponse(userInfoResponse);
            }

            public void handleUserInfoResponse(final UserInfoResponse response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    // On an error reply the view gets showError and onLoginComplete is not called. The
                    // dialog is hidden in every case.
                    view.onLoginComplete();
                } else {
                    view.showError(RequestCode.USER_INFO, ErrCode.getErrCode(response.getErrCode()));
                }
                view.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                // A network error reports NETWORK_ERR under USER_INFO and never calls
                // onLoginComplete.
                view.showError(RequestCode.USER_INFO, ErrCode.NETWORK_ERR);
            }
        }));
    }
}
