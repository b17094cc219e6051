/*
 * Groups the items of an order with one int currency code, and is marked for Parceler so
 * OrderCommodityWrap$$Parcelable can write both fields to a Parcel; the list may be null.
 */
package com.obmevia.virgo.model.shop;

import java.util.List;

import org.parceler.Parcel;

/** 订单商品包装类 */
@Parcel
public class OrderCommodityWrap {
    /** 商品币种 */
    int currencyType;
    /** 订单商品信息 */
    List<OrderCommodityEntity> commodityList;

    public int getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
    }

    public List<OrderCommodityEntity> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<OrderCommodityEntity> commodityList) {
        this.commodityList = commodityList;
    }
}
