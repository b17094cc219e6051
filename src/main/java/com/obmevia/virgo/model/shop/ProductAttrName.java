/*
 * Holds one product attribute. attrName and isVisible have getters, isVisible is an int that reads
 * 0 when missing, and valueList is null when the reply has none.
 */
package com.obmevia.virgo.model.shop;

import java.util.List;

/**
 * An attribute of a product (e.g. colour) with its values; isVisible 1 shows it in the attribute
 * dialog. valueList stays package-private because Product reads it directly.
 */
public class ProductAttrName {
    private String attrName;
    private int isVisible;
    List<ProductAttrVal> valueList;

    public String getAttrName() {
        return attrName;
    }

    public int getIsVisible() {
        return isVisible;
    }

    public List<ProductAttrVal> getValueList() {
        return valueList;
    }
}
