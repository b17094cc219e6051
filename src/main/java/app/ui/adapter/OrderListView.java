/*
 * Delivers an Order list alongside an OrderTypeEnum value, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.model.shop.OrderTypeEnum;

import java.util.List;

public interface OrderListView extends RequestView {
    void onGetOrderList(OrderTypeEnum type, List<Order> orders);
}
