package app.ui.adapter;

import com.obmevia.virgo.model.shop.ShoppingCart;

import java.util.List;

/**
 * 购物车视图接口
 */
public interface ShoppingCartView extends RequestView {
    /**
     * Update reports only quantity and list position; delete reports only the cart id.
     */
    void onGetShopCartsSucces(List<ShoppingCart> shoppingCarts);

    void onAddToCartSuccess(ShoppingCart shoppingCart);

    void onUpdateInCartSuccess(int quantity, int position);

    void onDeleteFromCartSuccess(String cartId);
}
