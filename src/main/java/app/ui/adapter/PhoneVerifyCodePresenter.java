/*
 * Handles two separate server calls. requestVerifyCode asks for a verification code and reports
 * failures only by toast, without the progress dialog or the view. loginWithVerifyCode signs in
 * with the phone, the code and the current time in whole seconds. Its success leads to
 * fetchUserInfo, which ends in onSimpleAction or showError. The dialog shown at login start is
 * hidden on each end path.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.GetCodeRequest;
import com.obmevia.virgo.net.login.PhoneVerifyCodeLoginRequest;
import com.obmevia.virgo.net.login.PhoneVerifyCodeLoginResponse;
import com.obmevia.virgo.net.login.UserInfoRequest;
import com.obmevia.virgo.net.login.UserInfoResponse;
import com.obmevia.virgo.presenter.RequestCode;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Response;

public class PhoneVerifyCodePresenter {
    private Context context;
    private SimpleView view;


    public PhoneVerifyCodePresenter(Context context, SimpleView view) {
        this.context = context;
        this.view = view;
    }

    public void loginWithVerifyCode(String phone, String verifyCode) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new PhoneVerifyCodeLoginRequest(
                phone, verifyCode, System.currentTimeMillis() / 1000,
                new Response.Listener<PhoneVerifyCodeLoginResponse>() {
                    @Override
                    public void onResponse(PhoneVerifyCodeLoginResponse phoneVerifyCodeLoginResponse) {
                        handleLoginResponse(phoneVerifyCodeLoginResponse);
                    }

                    public void handleLoginResponse(PhoneVerifyCodeLoginResponse response) {
                        // No completeness flag is checked here; any zero error code goes straight
                        // on to fetchUserInfo.
                        if (response.getErrCode() == 0) {
                            fetchUserInfo();
                        } else {
                            view.hideProgressDialog();
                            view.showError(RequestCode.VERIFY_CODE, ErrCode.getErrCode(response.getErrCode()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only hides the dialog; no showError is called on this
                        // path.
                        view.hideProgressDialog();
                    }
                }));

    }

    public void requestVerifyCode(String phone) {
        VolleyRequestManager.addRequest(new GetCodeRequest(phone, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleVerifyCodeResponse(jsonObject);
            }

            public void handleVerifyCodeResponse(JSONObject response) {
                Log.e("", "---------response:" + response.toString());
                try {
                    // The error code is read from the raw JSON; a reply without "errCode" throws
                    // JSONException, which is printed, and no toast is shown.
                    int errorCode = response.getInt("errCode");
                    String msg;
                    // A zero code shows nothing. PARAM_ERR gets the phone-number-invalid string,
                    // and any other code uses the message of the matching ErrCode.
                    if (errorCode != 0) {
                        if (errorCode == ErrCode.PARAM_ERR.Code())
                            msg = context.getString(R.string.phone_number_invalid);
                        else
                            msg = ErrCode.getErrCode(errorCode).Msg();
                        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The volley message is appended to the get_code_fail text; a null message is
                // appended as the text "null" by string concatenation.
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.get_code_fail) + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }));
    }


    protected void fetchUserInfo() {
        VolleyRequestManager.addRequest(new UserInfoRequest(new Response.Listener<UserInfoResponse>() {
            @Override
            public void onResponse(UserInfoResponse userInfoResponse) {
                handleUserInfoResponse(userInfoResponse);
            }

            public void handleUserInfoResponse(final UserInfoResponse response) {
                // Unlike the other presenters, the dialog is hidden before the view callback runs,
                // so onSimpleAction and showError see it already dismissed.
                view.hideProgressDialog();
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onSimpleAction();
                } else {
                    view.showError(RequestCode.USER_INFO, ErrCode.getErrCode(response.getErrCode()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                view.showError(RequestCode.USER_INFO, ErrCode.NETWORK_ERR);
            }
        }));
    }
}
