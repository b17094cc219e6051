/*
 * Payment methods with numeric ids. getPayment maps an id back to its constant by a linear scan
 * and returns null when no id matches.
 */
package com.obmevia.virgo.model.shop;

public enum PaymentEnum {
    WXPAY(1), ALIPAY(2), PAYPAL(3), MOVE_IT(4);

    int id;

    PaymentEnum(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    public static PaymentEnum getPayment(int id) {
        for (PaymentEnum pe : PaymentEnum.values()) {
            if (pe.id() == id)
                return pe;
        }
        return null;
    }
}
