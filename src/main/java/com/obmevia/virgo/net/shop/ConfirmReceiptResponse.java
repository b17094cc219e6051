/*
 * Adds one Order, in its state after receipt was confirmed, to the envelope. It is null when the
 * reply omits it.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of ConfirmReceiptRequest: the order as it stands afterwards.
 */
public class ConfirmReceiptResponse extends BaseResponse {
    private Order order;

    public Order getOrder() {
        return order;
    }
}
