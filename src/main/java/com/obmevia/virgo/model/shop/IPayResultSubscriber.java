/*
 * Receives payment outcomes; only the first callback carries an order id.
 */
package com.obmevia.virgo.model.shop;

public interface IPayResultSubscriber {
    void wxResult(int orderId);

    void aliResult();
}
