/*
 * Starts WeChat authorization through the OpenSDK with the snsapi_userinfo scope and finishes it
 * when a WXLoginEvent arrives. An ERR_OK event hands its code to requestAccessToken, inherited
 * from LoginPresenter; every other code goes to view.onAuthError.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.event.WXLoginEvent;
import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinLoginPresenter extends LoginPresenter {

    public WeixinLoginPresenter(Context context, ThirdPartAuthView view) {
        super(context, view);
        retryCount = 1;
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "virgo_app";
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        // The request is sent only when WeChat is installed and its supported API level is at
        // least the SDK's Build.SDK_INT. Otherwise a toast is shown and no event will follow.
        if (wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            wxapi.sendReq(req);
        } else {
            Toast.makeText(context.getApplicationContext(), R.string.no_install_weixin, Toast.LENGTH_LONG).show();
        }
    }

    public void onEventMainThread(WXLoginEvent event) {
        String code = event.code;
        ThirdPartAuthErrCode thirdPartAuthErrCode = event.thirdPartAuthErrCode;

        // Only ERR_OK continues the login; every other value, whether a cancel or an error, is
        // passed to the view unchanged.
        switch (thirdPartAuthErrCode) {
            case ERR_OK:
                requestAccessToken(code);
                break;
            default:
                view.onAuthError(thirdPartAuthErrCode);
                break;
        }
    }
}
