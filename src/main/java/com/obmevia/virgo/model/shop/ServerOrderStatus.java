/*
 * Maps the server's order status codes 1 to 8 to a string resource and an image resource for
 * display. Several codes share an image; wait_pay, for example, is used for both created and
 * failed-payment orders. getStatusEnum finds a code by linear scan and returns null for an unknown
 * code. OrderTypeEnum groups these codes, leaving out ORDER_CANCELED.
 */
package com.obmevia.virgo.model.shop;

import com.obmevia.virgo.R;

/**
 * 订单的服务器状态值
 */
public enum ServerOrderStatus {
    ORDER_CREATE(1, R.string.order_create_wait_pay, R.mipmap.wait_pay),//订单已创建,未付款
    ORDER_NOPAY_CLOSED(2, R.string.order_time_up_closed,R.mipmap.order_cancel),
    ORDER_PAY_REFUND_CLOSED(3, R.string.order_pay_refund_closed, R.mipmap.order_finish),
    ORDER_SUCCESSPAY(4, R.string.order_pay_success_to_ship, R.mipmap.wait_shipping),
    ORDER_FAILPAY(5, R.string.order_pay_failed, R.mipmap.wait_pay),
    ORDER_SENDOUT(6, R.string.order_wait_receive, R.mipmap.shipping),
    ORDER_SUCCESS_COMPLETE(7, R.string.order_have_received_finish, R.mipmap.order_finish),
    ORDER_CANCELED(8, R.string.order_have_canceled, R.mipmap.order_cancel);

    private int value;
    private int statusResId;
    private int imgResId;

    ServerOrderStatus(int value, int statusResIds, int imgResId) {
        this.value = value;
        this.statusResId = statusResIds;
        this.imgResId = imgResId;
    }

    public int value() {
        return value;
    }


    public int statResId() {
        return this.statusResId;
    }

    public int statImgId() {
        return this.imgResId;
    }

    public static ServerOrderStatus getStatusEnum(int value) {
        for (ServerOrderStatus status : ServerOrderStatus.values()) {
            if (status.value == value)
                return status;
        }
        return null;
    }
}
