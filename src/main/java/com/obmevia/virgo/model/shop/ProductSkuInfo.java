/*
 * Holds one SKU behind getters: the product it belongs to, its own name, image and discountPrice,
 * and the attribute combination that selects it.
 */
package com.obmevia.virgo.model.shop;

/**
 * A stock keeping unit of a product: one combination of attribute values (attrSymbol, the
 * comma-separated value ids) with its own image and discount price. attrSymbol and
 * imageUrl stay package-private because Product reads them directly.
 */
public class ProductSkuInfo {
    private int skuId;
    private int pid;
    private String productName;
    String imageUrl;
    private int discountPrice;
    /**
     * A SKU defined by two attribute values carries both value ids here, in one comma-separated
     * string.
     */
    String attrSymbol;

    public int getSkuId() {
        return skuId;
    }

    public int getPid() {
        return pid;
    }

    public String getProductName() {
        return productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public String getAttrSymbol() {
        return attrSymbol;
    }
}
