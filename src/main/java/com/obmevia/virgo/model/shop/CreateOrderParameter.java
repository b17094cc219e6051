/*
 * Holds the values for creating an order, set once through the constructor and read back by
 * getters; there are no setters, so after construction only code in this package can change the
 * package-private fields.
 */
package com.obmevia.virgo.model.shop;

public class CreateOrderParameter {
    int contactId;
    int seqId;
    PaymentEnum payType;
    int shipFee;
    int settlePrice;
    String orderItems;
    String couponCodes;
    int curType;

    /**
     * The arguments come in a different order from the fields (seqId first, contactId fifth).
     * Several are ints, so swapping two of them at a call site still compiles and the values end
     * up in the wrong fields.
     */
    public CreateOrderParameter(int seqId, PaymentEnum payType, int shipFee, int settlePrice, int contactId, String orderItems, String couponCodes, int curType) {
        this.seqId = seqId;
        this.payType = payType;
        this.shipFee = shipFee;
        this.settlePrice = settlePrice;
        this.contactId = contactId;
        this.orderItems = orderItems;
        this.couponCodes = couponCodes;
        this.curType = curType;
    }

    public int getContactId() {
        return contactId;
    }

    public String getCouponCodes() {
        return couponCodes;
    }

    public int getCurType() {
        return curType;
    }

    public String getOrderItems() {
        return orderItems;
    }

    public PaymentEnum getPayType() {
        return payType;
    }

    public int getSeqId() {
        return seqId;
    }

    public int getSettlePrice() {
        return settlePrice;
    }

    public int getShipFee() {
        return shipFee;
    }

    /**
     * Lists every field, including the order item and coupon strings exactly as given.
     */
    @Override public String toString() {
        return "CreateOrderParameter{" +
                "contactId=" + contactId +
                ", seqId=" + seqId +
                ", payType=" + payType +
                ", shipFee=" + shipFee +
                ", settlePrice=" + settlePrice +
                ", orderItems='" + orderItems + '\'' +
                ", couponCodes='" + couponCodes + '\'' +
                ", curType=" + curType +
                '}';
    }
}
