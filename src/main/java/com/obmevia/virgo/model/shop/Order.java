/*
 * A @Parcel data holder for a shop order, with getters only. It is filled from the server reply
 * and copied through Order$$Parcelable when passed between screens. Numeric fields are primitives,
 * so a value missing from the reply reads as 0, while the strings, the contact and the commodity
 * list read as null.
 */
package com.obmevia.virgo.model.shop;

import java.util.List;

import org.parceler.Parcel;

/**
 * 订单: a shop order as the server returns it: id, state (see ServerOrderStatus), payment type
 * (see PaymentEnum) and currency, the prices (total, ship fee, settle price), the times it was
 * created, paid and received (seconds), the shipping address, the express company and number,
 * and the ordered commodities (descrip). Orders travel between screens wrapped by Parceler,
 * through Order$$Parcelable.
 */
@Parcel
public class Order {
    /**
     * Fields stay package-private because Order$$Parcelable reads and writes them directly; a new
     * field must also be added there, in both write and read.
     */
    String orderId;
    int status;
    int payType;
    int currencyType;
    /**
     * Prices are whole ints, and this class converts no unit or currency; currencyType tells which
     * currency they are in.
     */
    int total;
    int shipFee;
    int settlePrice;
    long createTime;
    long payTime;
    long receiptTime;
    String expressCompany;
    String expressNumber;
    OrderContact orderContact;
    /**
     * descrip may be null as well as empty, and Order$$Parcelable keeps the two apart by writing
     * size -1 for null.
     */
    List<OrderCommodityEntity> descrip;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public int getPayType() {
        return payType;
    }

    public int getCurrencyType() {
        return currencyType;
    }

    public int getTotal() {
        return total;
    }

    public int getShipFee() {
        return shipFee;
    }

    public int getSettlePrice() {
        return settlePrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public long getReceiptTime() {
        return receiptTime;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public OrderContact getOrderContact() {
        return orderContact;
    }

    public List<OrderCommodityEntity> getDescrip() {
        return descrip;
    }
}
