package app.ui.adapter;

import com.obmevia.virgo.model.shop.ShoppingCart;

import java.util.List;

/**
 * 购物车视图接口
 */
public interface ShoppingCartView extends RequestView {
    /**
     * Update reports back only the goods id and count it was asked for; delete reports only the
     * cart id.
     */
    void onGetShopCartsSucces(List<ShoppingCart> shoppingCarts);

    void onAddToCartSuccess(ShoppingCart shoppingCart);

    void onUpdateInCartSuccess(int goodsId, int count);

    void onDeleteFromCartSuccess(String cartId);
}
