package app.ui.adapter;

import com.obmevia.virgo.model.shop.Order;

/**
 * 结算视图接口
 */
public interface OrderDetailView extends RequestView {
    /**
     * onOrderError takes a type string; getStepIndex matches LoadingView's method without
     * extending it.
     */
    void onGetOrderWithMessage(Order order, String message);
    void onOrderError(String type);
    void getStepIndex();

    /**
     * 在主线程接收事件
     */
    void onEventMainThread(Object object);

}
