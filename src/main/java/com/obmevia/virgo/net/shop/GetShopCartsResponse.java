/*
 * Carries the list of ShoppingCart entries from the reply. Gson fills shopCarts from the JSON key
 * of the same name and leaves it null when absent, and toString prints the list followed by the
 * base class's text.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.ShoppingCart;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class GetShopCartsResponse extends BaseResponse {

    List<ShoppingCart> shopCarts;

    public List<ShoppingCart> getShopCarts() {
        return shopCarts;
    }

    public void setShopCarts(List<ShoppingCart> shopCarts) {
        this.shopCarts = shopCarts;
    }

    @Override
    public String toString() {
        return "GetShopCartsResponse{" +
                "shopCarts=" + shopCarts +
                "} " + super.toString();
    }
}
