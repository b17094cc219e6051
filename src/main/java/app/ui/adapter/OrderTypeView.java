package app.ui.adapter;

import com.obmevia.virgo.model.shop.OrderTypeEnum;

/**
 * Loads the orders of one order type.
 */
public interface OrderTypeView {
    void loadOrders(OrderTypeEnum orderType);
}
