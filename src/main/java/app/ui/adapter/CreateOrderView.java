package app.ui.adapter;

import com.obmevia.virgo.model.shop.CreateOrderParameter;

/**
 * Order actions: create, cancel, confirm receipt, get the pay info and query one order.
 */
public interface CreateOrderView {
    void createOrder(CreateOrderParameter parameter);

    void cancelOrder(String orderId);

    void confirmReceipt(String orderId);

    void getPayInfo(String orderId);

    void queryOrder(String orderId);
}
