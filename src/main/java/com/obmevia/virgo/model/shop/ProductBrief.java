/*
 * Holds one product row of a shop list behind getters only. Every number is an int that reads 0
 * when missing from the reply, and price carries no unit of its own, so it is read together with
 * currency.
 */
package com.obmevia.virgo.model.shop;

/**
 * A product in a shop list: id, name, preview image, price in the given currency (see CurrencyType)
 * and the number sold.
 */
public class ProductBrief {
    private int pid;
    private String name;
    private String preview;
    private int price;
    private int currency;
    private int sales;

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    public int getPrice() {
        return price;
    }

    public int getCurrency() {
        return currency;
    }

    public int getSales() {
        return sales;
    }
}
