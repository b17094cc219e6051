/*
 * Adds the updated Order and the Braintree transaction id string to the reply envelope. Either is
 * null when the reply omits it.
 */
package com.obmevia.virgo.net.pay;

import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of BrnTreePayRequest: the paid order and the Braintree transaction id.
 */
public class BrnTreePayResponse extends BaseResponse {
    private Order order;
    private String transactionId;

    public Order getOrder() {
        return order;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
