/*
 * Groups the server's order status codes into four order states. Each constant's constructor uses
 * its own number to build a comma-separated list of ServerOrderStatus codes, which serverStatus()
 * returns; UNPAY yields "1,5" and FINISH yields "2,3,7". ORDER_CANCELED (8) belongs to no group.
 */
package com.obmevia.virgo.model.shop;

/**
 * 订单状态分组枚举变量
 */
public enum OrderTypeEnum {
    UNPAY(1), UNSHIP(2), UNRECIVE(3), FINISH(4);

    /**
     * The group's own number, 1 to 4, which also selects the switch case; it is separate from the
     * status codes in serverStauts.
     */
    int value;
    //订单状态
    String serverStauts;

    OrderTypeEnum(int value) {
        this.value = value;
        StringBuilder builder = new StringBuilder();
        // Each of the four constants passes one of the values 1 to 4, so every constant gets a
        // non-empty list.
        switch (value) {
            case 1:
                builder.append(ServerOrderStatus.ORDER_CREATE.value())
                        .append(",").append(ServerOrderStatus.ORDER_FAILPAY.value());
                break;
            case 2:
                builder.append(ServerOrderStatus.ORDER_SUCCESSPAY.value());
                break;
            case 3:
                builder.append(ServerOrderStatus.ORDER_SENDOUT.value());
                break;
            case 4:
                builder.append(ServerOrderStatus.ORDER_NOPAY_CLOSED.value())
                        .append(",").append(ServerOrderStatus.ORDER_PAY_REFUND_CLOSED.value())
                        .append(",").append(ServerOrderStatus.ORDER_SUCCESS_COMPLETE.value());
                break;
        }
        serverStauts = builder.toString();
    }

    public int value() {
        return value;
    }

    public String serverStatus() {
        return serverStauts;
    }
}
