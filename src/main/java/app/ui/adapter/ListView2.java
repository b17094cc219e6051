package app.ui.adapter;

/**
 * Shopping cart actions: load the carts, add goods, delete a cart item, update a count.
 */
public interface ListView2 {
    void loadShopCarts();
    void addToShopCart(int goodsId, int count);
    void deleteFromShopCart(String cartItemId);
    void updateShopCart(int goodsId, int count);
}
