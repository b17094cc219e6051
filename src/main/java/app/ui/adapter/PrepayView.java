package app.ui.adapter;

import com.obmevia.virgo.model.pay.AliPrepayOrder;
import com.obmevia.virgo.model.pay.WeiXinPrepayOrder;

/**
 * Payment actions: pay a WeChat or an Alipay prepay order, get the Braintree token, start and
 * submit a Braintree payment.
 */
public interface PrepayView {
    void payWithWeixin(WeiXinPrepayOrder order);

    void payWithAlipay(AliPrepayOrder order);

    void loadBraintreeToken();

    void submitBraintreePayment(String orderId, String nonce);

    void startBraintreePayment(String brnTreeToken, String amount, String currencyCode);
}
