/*
 * A payment option: its PaymentEnum type, an icon resource id, a name and a description, all set
 * only in the constructor and read through getters.
 */
package com.obmevia.virgo.model.shop;

public class Payment {
    private PaymentEnum type;
    private int iconRes;
    private String name;
    private String desc;

    public Payment(PaymentEnum type, int iconRes, String name, String desc) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
        this.desc = desc;
    }

    public PaymentEnum getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
