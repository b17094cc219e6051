/*
 * Adds the list orders to the envelope. Each entry is an Order, the class Order$$Parcelable
 * carries, and the list is null when omitted.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of QueryOrderListRequest: the orders of one order type.
 */
public class QueryOrderListResponse extends BaseResponse {
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
