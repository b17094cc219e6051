/*
 * Adds the list products to the reply envelope. It is null when the reply omits it, which differs
 * from an empty page.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.ProductBrief;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of ProductBriefListRequest: one page of shop products.
 */
public class ProductBriefListResponse extends BaseResponse {
    private List<ProductBrief> products;

    public List<ProductBrief> getProducts() {
        return products;
    }
}
