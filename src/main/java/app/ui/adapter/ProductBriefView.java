/*
 * Delivers ProductBrief lists, with onEmptyProducts as a separate callback for an empty result.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.shop.ProductBrief;

import java.util.List;

/**
 * 商品UI接口
 */
public interface ProductBriefView extends RequestView {
    void onGetProductBriefs(List<ProductBrief> productBriefs);
    void onEmptyProducts();
}
