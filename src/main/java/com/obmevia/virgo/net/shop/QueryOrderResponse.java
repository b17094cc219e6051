/*
 * Adds one Order to what BaseResponse already holds; no method in this class assigns the field.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of QueryOrderRequest: one order.
 */
public class QueryOrderResponse extends BaseResponse {
    private Order order;

    public Order getOrder() {
        return order;
    }
}
