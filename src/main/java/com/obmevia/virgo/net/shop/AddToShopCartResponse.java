/*
 * Holds the reply to an add-to-cart call. Gson fills shoppingCart from the JSON key of the same
 * name and leaves it null when that key is absent.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.ShoppingCart;
import com.obmevia.virgo.net.BaseResponse;

public class AddToShopCartResponse extends BaseResponse {

    ShoppingCart shoppingCart;

    public ShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(ShoppingCart shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

}
