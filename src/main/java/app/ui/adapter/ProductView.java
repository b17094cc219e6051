/*
 * Callback that receives a single fetched Product, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.shop.Product;

/**
 * 查询商品UI接口
 */
public interface ProductView extends RequestView {
    void onGetProduct(Product product);
}
