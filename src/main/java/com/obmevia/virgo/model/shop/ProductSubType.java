/*
 * Product sub-categories, each with a numeric code and English, simplified-Chinese and
 * traditional-Chinese descriptions. Codes of constants with the same name prefix share their high
 * byte: PSC_ 0x01, PSR_ 0x02 and PSV_ 0x03. In every constant, desc_cht holds the same text as
 * desc_chs.
 */
package com.obmevia.virgo.model.shop;

public enum ProductSubType {
    PSC_RECHARGE_COIN(0x0101, "M coin recharge", "M币充值", "M币充值"),
    PSC_RECHARGE_WALLET(0x0102, "wallet recharge", "钱包充值", "钱包充值"),
    PSR_DEVICE(0x0201, "device", "健身设备", "健身设备"),
    PSR_PERIPHERY(0x0202, "periphery", "配件", "配件"),
    PSR_SUPPLIES(0x0203, "supplies", "耗材", "耗材"),
    PSV_GIFT(0x0301, "gift", "礼物", "礼物"),
    PSV_PROPERTY(0x0302, "property", "道具", "道具");

    private int value;
    private String desc;
    private String desc_chs;
    private String desc_cht;

    ProductSubType(int value, String desc, String desc_chs, String desc_cht) {
        this.value = value;
        this.desc = desc;
        this.desc_chs = desc_chs;
        this.desc_cht = desc_cht;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each enum constant is a single shared instance, so these setters change the code or text for
     * every user of that constant for the rest of the process.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc_chs() {
        return desc_chs;
    }

    public void setDesc_chs(String desc_chs) {
        this.desc_chs = desc_chs;
    }

    public String getDesc_cht() {
        return desc_cht;
    }

    public void setDesc_cht(String desc_cht) {
        this.desc_cht = desc_cht;
    }
}
