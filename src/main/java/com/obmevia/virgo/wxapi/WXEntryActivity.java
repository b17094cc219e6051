/*
 * WeChat's callback intent is handed to the SDK, which calls onReq or onResp. A sign-in answer is
 * mapped to a ThirdPartAuthErrCode and posted on the default EventBus with its auth code, and the
 * activity finishes in every case.
 */
package com.obmevia.virgo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obmevia.virgo.model.event.WXLoginEvent;
import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat calls back here (<package>.wxapi.WXEntryActivity) with the answer to the sign-in request
 * WeixinLoginPresenter sent. The answer is handed on as a WXLoginEvent; the screen shows nothing
 * and closes. Not a BaseActivity: it runs before the user is logged in.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Intents the SDK does not recognise leave nothing to wait for, so the screen closes at
        // once.
        if (!wxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent so that getIntent matches the callback being handled.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are not acted on; the screen just closes.
        finish();
    }

    /** WeChat's answer codes (0, -1 .. -5) are the ones ThirdPartAuthErrCode carries. */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Stays ERR_COMM if no constant carries the returned code; the loop does not stop
            // early, so if codes repeat, the last match wins.
            ThirdPartAuthErrCode result = ThirdPartAuthErrCode.ERR_COMM;
            for (ThirdPartAuthErrCode code : ThirdPartAuthErrCode.values()) {
                if (code.errCode == resp.errCode) {
                    result = code;
                }
            }
            // Posted for every outcome; receivers decide from the error code whether the auth code
            // is usable.
            EventBus.getDefault().post(new WXLoginEvent(((SendAuth.Resp) resp).code, result));
        }
        finish();
    }
}
