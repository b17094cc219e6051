/*
 * Holds the reply to a pay-info call: the order plus the prepay bodies for the two payment
 * channels, the same shape as CreateOrderResponse without its wallet value. Gson fills these
 * package-private fields by field name, and any of them stays null when its key is missing from
 * the JSON.
 */
package com.obmevia.virgo.net.shop;

import com.obmevia.virgo.model.pay.AliPrepayOrder;
import com.obmevia.virgo.model.pay.WeiXinPrepayOrder;
import com.obmevia.virgo.model.shop.Order;
import com.obmevia.virgo.net.BaseResponse;

public class GetPayInfoResponse extends BaseResponse {

    //微信预支付订单
    WeiXinPrepayOrder wxPayReqBody;

    //阿里预支付订单
    AliPrepayOrder aliPayReqBody;

    //订单
    Order order;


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


    public WeiXinPrepayOrder getWxPayReqBody() {
        return wxPayReqBody;
    }

    public void setWxPayReqBody(WeiXinPrepayOrder wxPayReqBody) {
        this.wxPayReqBody = wxPayReqBody;
    }


}
