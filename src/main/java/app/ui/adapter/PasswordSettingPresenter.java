/*
 * Sets the account password and, when the cached login flag marks the profile complete, loads user
 * info before reporting onSuccess. The progress dialog shown in setPassword is hidden on every end
 * path, either in setPassword's listeners or in fetchUserInfo's. Server errors are mapped through
 * ErrCode, and network failures are reported as NETWORK_ERR under the request code of the step
 * that failed.
 */
package app.ui.adapter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.login.LoginFlag;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.PasswordSettingRequest;
import com.obmevia.virgo.net.login.UserInfoRequest;
import com.obmevia.virgo.net.login.UserInfoResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.android.volley.Response;

public class PasswordSettingPresenter {
    private Context context;
    private ActionView view;

    public PasswordSettingPresenter(Context context, ActionView view) {
        this.context = context;
        this.view = view;
    }

    public void setPassword(String password) {
        view.showProgressDialog();

        VolleyRequestManager.addRequest(new PasswordSettingRequest(password,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        handleSetPasswordResponse(response);
                    }

                    public void handleSetPasswordResponse(BaseResponse response) {
                        if (response.getErrCode() == 0) {
                            // The completeness flag is read from UserInfoCache, not from the
                            // password reply. With an incomplete profile the accepted password
                            // still ends in onFailure.
                            if (LoginFlag.isUserInfoComplete(UserInfoCache.getInstance().getLoginFlag())) {
                                fetchUserInfo();
                            } else {
                                view.hideProgressDialog();
                                view.onFailure();
                            }
                        } else {
                            view.hideProgressDialog();
                            // A rejected password is reported under LOGIN_BY_PHONE_NUMBER_CODE,
                            // the same request code used by phone login.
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
     * Shows no dialog itself; it relies on the one shown in setPassword and hides it on both reply
     * and network error.
     */
    protected void fetchUserInfo() {
        VolleyRequestManager.addRequest(new UserInfoRequest(new Response.Listener<UserInfoResponse>() {
            @Override
            public void onResponse(UserInfoResponse userInfoResponse) {
                handleUserInfoResponse(userInfoResponse);
            }

            // The dialog is hidden after onSuccess or showError has run.
            public void handleUserInfoResponse(final UserInfoResponse response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onSuccess();
                } else {
                    view.showError(RequestCode.USER_INFO, ErrCode.getErrCode(response.getErrCode()));
                }
                view.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is hidden before showError, the reverse of the
                // order used in the reply path.
                view.hideProgressDialog();
                view.showError(RequestCode.USER_INFO, ErrCode.NETWORK_ERR);
            }
        }));
    }

}
