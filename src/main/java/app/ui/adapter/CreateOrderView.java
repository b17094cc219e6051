package app.ui.adapter;

import com.obmevia.virgo.model.shop.CreateOrderParameter;

/**
 * Callbacks for showing an order's details and the parameters for creating it.
 */
public interface CreateOrderView {
    void showTitle(String title);

    void showDescription(String description);

    void showPrice(String price);

    void showCreateOrder(CreateOrderParameter createOrderParameter);

    void showMessage(String message);
}
