/*
 * Starts payments through three channels for an order detail screen: WeChat Pay through the
 * Tencent open SDK, Alipay through its PayTask, and Braintree through a server-issued client token
 * and the drop-in PaymentRequest activity. WeChat and Alipay results do not come back through
 * payView. sendReq only hands the request to the WeChat app, and the Alipay result is posted on
 * the EventBus as a PayEvent.AliPayEvent from a worker thread. The Braintree path runs in order:
 * loadBraintreeToken (cached in UserInfoCache, or fetched), then startBraintreePayment launches
 * the activity with request code 1, then submitBraintreePayment sends a nonce and amount to the
 * server.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.braintreepayments.api.PaymentRequest;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.event.PayEvent;
import com.obmevia.virgo.model.pay.AliPrepayOrder;
import com.obmevia.virgo.model.pay.WeiXinPrepayOrder;
import com.obmevia.virgo.model.shop.PayResult;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pay.BrnTreeClientTokenRequest;
import com.obmevia.virgo.net.pay.BrnTreeClientTokenResponse;
import com.obmevia.virgo.net.pay.BrnTreePayRequest;
import com.obmevia.virgo.net.pay.BrnTreePayResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.android.volley.Response;

public class PayPresenter implements PrepayView {

    /**
     * Created against the activity. payWithWeixin uses it both for the install and version check
     * and for sendReq.
     */
    private IWXAPI wxApi;
    private OrderDetailView payView;
    /**
     * Needed by PayTask and the Braintree intent, both of which run against an Activity rather
     * than the application context.
     */
    private Activity activity;
    private String extra;
    private static final String logTag = PayPresenter.class.getSimpleName();

    public PayPresenter(Activity activity, OrderDetailView view, String extra) {
        this.extra = extra;
        payView = view;
        this.activity = activity;

        IWXAPI api = WXAPIFactory.createWXAPI(VirgoApp.getInstance(), null);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID");
    }

    @Override
    public void payWithWeixin(WeiXinPrepayOrder order) {
        // Payment is attempted only when the WeChat app is installed and its supported API level
        // is at least the SDK's PAY_SUPPORTED_SDK_INT. Otherwise a toast is shown and the dialog
        // is hidden.
        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            payView.showProgressDialog();
            // Each PayReq field is copied as the server produced it. The sign value covers these
            // fields, so none of them may be changed on the client.
            PayReq req = new PayReq();
            req.appId = order.getAppid();
            req.partnerId = order.getPartnerid();
            req.prepayId = order.getPrepayid();
            req.nonceStr = order.getNoncestr();
            req.timeStamp = order.getTimestamp();
            req.packageValue = order.getPackagename();
            req.sign = order.getSign();
            req.extData = "app data";
            // The dialog stays up after sendReq, because nothing in this class hides it on the
            // WeChat success path.
            wxApi.sendReq(req);
        } else {
            Toast.makeText(VirgoApp.getInstance().getApplicationContext(),
                    R.string.no_install_weixin, Toast.LENGTH_LONG).show();
            payView.hideProgressDialog();
        }
    }

    @Override
    public void payWithAlipay(AliPrepayOrder order) {
        payView.showProgressDialog();
        String sign = order.getSign();
        try {
            // The signature is URL-encoded as UTF-8 before being placed in the order string. If
            // the encoding were unavailable, the raw sign would be used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signType = buildSignType(order);

        // Example: content a=1&b=2, sign xy and sign type RSA give
        // a=1&b=2&sign="xy"&sign_type="RSA", with both values in double quotes.
        final String orderInfo = order.getSignContent() + "&sign=\"" + sign
                + "\"&" + signType;

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread instead of the
        // UI thread. The second argument, true, asks the SDK to show its own loading indicator.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                // PayResult parses the raw result string. The event goes to EventBus subscribers,
                // not to payView, and the progress dialog shown above is not hidden here.
                PayResult payResult = new PayResult(result);

                EventBus.getDefault().post(new PayEvent.AliPayEvent(payResult));
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String buildSignType(AliPrepayOrder order) {
        return "sign_type=\""
                + order.getSign_type() + "\"";
    }

    /**
     * Always asks the server and skips the cache. The token is stored in UserInfoCache before the
     * view is told, so later loadBraintreeToken calls need no request.
     */
    public void requestBraintreeToken() {
        payView.showProgressDialog();
        VolleyRequestManager.addRequest(new BrnTreeClientTokenRequest( new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((BrnTreeClientTokenResponse) response);
            }

            public void handleResponse(BrnTreeClientTokenResponse response) {
                payView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "get failed, " + response.getErrMsg());
                    payView.showError(RequestCode.GET_BRNTREE_TOKEN, ErrCode.getErrCode(response.getErrCode()));
                } else {
                    UserInfoCache.getInstance().setBrntreeToken(response.getBrntreeToken());
                    payView.onGetBraintreeToken(response.getBrntreeToken());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "get failed, " + error.getMessage());
                payView.hideProgressDialog();
                payView.showError(RequestCode.GET_BRNTREE_TOKEN, ErrCode.NETWORK_ERR);
            }
        }));
    }


    @Override
    public void loadBraintreeToken() {
        // Example: a null or empty cached token triggers requestBraintreeToken with its dialog. A
        // non-empty token goes straight to onGetBraintreeToken, with no dialog.
        String brnTreeToken = UserInfoCache.getInstance().getBrntreeToken();
        if (TextUtils.isEmpty(brnTreeToken)) {
            requestBraintreeToken();
        } else {
            payView.onGetBraintreeToken(brnTreeToken);
        }
    }

    @Override
    public void submitBraintreePayment(final String nonce, String amount) {
        payView.showProgressDialog();
        VolleyRequestManager.addRequest(new BrnTreePayRequest(nonce, amount, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((BrnTreePayResponse) response);
            }

            public void handleResponse(BrnTreePayResponse response) {
                payView.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "get failed, " + response.getErrMsg());
                    payView.onPayFailed();
                } else {
                    // On success the view gets the order together with the server's transaction
                    // id.
                    payView.onGetOrderWithMessage(response.getOrder(), response.getTransactionId());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "get failed, " + error.getMessage());
                payView.hideProgressDialog();
                payView.onPayFailed();
            }
        }));

    }

    @Override
    public void startBraintreePayment(String brnTreeToken, String amount, String currencyCode) {
        // amount and currencyCode are strings passed straight into the drop-in request. The result
        // returns to the activity's onActivityResult with request code 1.
        PaymentRequest paymentRequest =
                new PaymentRequest().clientToken(brnTreeToken).amount(amount).currencyCode(currencyCode);
        Intent intent = paymentRequest.getIntent(activity);
        activity.startActivityForResult(intent, 1);
    }

}
