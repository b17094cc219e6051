/*
 * Holds a product's detail reply behind getters only. attrs may be null or empty when the product
 * has no attributes.
 */
package com.obmevia.virgo.model.shop;

import java.util.List;

/**
 * The detail of a product: name, price and currency, the detail text, the images (comma-separated
 * URLs) and its attributes (e.g. colour) with their values.
 */
public class ProductInfo {
    private String name;
    private int price;
    private int currency;
    private String details;
    /**
     * All image URLs sit in this one comma-separated string; no getter here splits it, so callers
     * split it on commas themselves.
     */
    private String images;
    private List<ProductAttrName> attrs;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getCurrency() {
        return currency;
    }

    public String getDetails() {
        return details;
    }

    public String getImages() {
        return images;
    }

    public List<ProductAttrName> getAttrs() {
        return attrs;
    }
}
