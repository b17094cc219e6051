package app.ui.adapter;

import com.obmevia.virgo.model.shop.Order;

/**
 * 结算视图接口
 */
public interface OrderDetailView extends RequestView {
    /**
     * onGetBraintreeToken receives the Braintree client token; onPayFailed reports a failed Braintree
     * payment.
     */
    void onGetOrderWithMessage(Order order, String message);
    void onGetBraintreeToken(String clientToken);
    void onPayFailed();

    /**
     * 在主线程接收事件
     */
    void onEventMainThread(Object object);

}
