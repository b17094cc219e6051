package app.ui.adapter;

import com.obmevia.virgo.model.shop.OrderTypeEnum;

/**
 * Notified with the new order type when it changes.
 */
public interface OrderTypeView {
    void onOrderTypeChanged(OrderTypeEnum orderType);
}
