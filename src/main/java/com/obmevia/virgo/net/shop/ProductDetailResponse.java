/*
 * Carries the product detail reply: the BaseResponse fields plus a product description and its SKU
 * entries, which Gson fills from the JSON keys productInfo and skuInfos.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.shop.ProductInfo;
import com.obmevia.virgo.model.shop.ProductSkuInfo;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class ProductDetailResponse extends BaseResponse {

    ProductInfo productInfo;

    /**
     * Stays null when the reply has no skuInfos key, because Gson leaves absent fields at their
     * default.
     */
    List<ProductSkuInfo> skuInfos;

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public List<ProductSkuInfo> getSkuInfos() {
        return skuInfos;
    }

    public void setSkuInfos(List<ProductSkuInfo> skuInfos) {
        this.skuInfos = skuInfos;
    }

    @Override
    public String toString() {
        // Appends the base class toString so that logs also show the shared BaseResponse fields.
        return "ProductDetailResponse{" +
                "productInfo=" + productInfo +
                ", skuInfos=" + skuInfos +
                "} " + super.toString();
    }
}
