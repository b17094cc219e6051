/*
 * Holds the reply to an order-creation call: the created order, the prepay bodies for the two
 * payment channels, and an integer wallet value. Gson fills these package-private fields by
 * matching JSON keys to field names, so renaming a field stops it from being set without any
 * error.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.pay.AliPrepayOrder;
import com.obmevia.virgo.model.pay.WeiXinPrepayOrder;
import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.net.BaseResponse;

public class CreateOrderResponse extends BaseResponse {

    //微信预支付订单
    WeiXinPrepayOrder wxPayReqBody;

    //阿里预支付订单
    AliPrepayOrder aliPayReqBody;

    //订单
    Order order;

    /**
     * Stays 0 when the reply has no wallet key, so a real 0 cannot be told apart from an absent
     * value.
     */
    int wallet;

    public AliPrepayOrder getAliPayReqBody() {
        return aliPayReqBody;
    }

    public void setAliPayReqBody(AliPrepayOrder aliPayReqBody) {
        this.aliPayReqBody = aliPayReqBody;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public int getWallet() {
        return wallet;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    public WeiXinPrepayOrder getWxPayReqBody() {
        return wxPayReqBody;
    }

    public void setWxPayReqBody(WeiXinPrepayOrder wxPayReqBody) {
        this.wxPayReqBody = wxPayReqBody;
    }
}
