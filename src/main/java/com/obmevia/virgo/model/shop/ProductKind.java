/*
 * getValue, not ordinal(), gives the kindId: P_DEVICE has ordinal 0 but value 1, and P_COURSE has
 * ordinal 1 but value 2.
 */
package com.obmevia.virgo.model.shop;

/**
 * The kinds of product the shop lists; value is the kindId sent to the server.
 */
public enum ProductKind {
    P_DEVICE(1),
    P_COURSE(2);

    private final int value;

    ProductKind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
