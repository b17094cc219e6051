/*
 * Two countries, each holding a numeric id, Chinese and English display names and a currency code,
 * read through accessor methods.
 */
package com.obmevia.virgo.model;

/**
 * 国家枚举
 */
public enum CountryEnum {

    /**
     * CN pairs id 1 with currency 1 (CNY) and USA pairs id 2 with currency 2 (USD), following the
     * code list on the currency field.
     */
    CN(1, "中国大陆", "China", 1), USA(2, "美国", "USA", 2);

    int id;
    String nameChs;
    String nameEn;

    // 货币币种，1：人民币(CNY)；2：美元(USD)
    int currency;

    CountryEnum(int id, String nameChs, String nameEn, int currency){
        this.id = id;
        this.nameChs = nameChs;
        this.nameEn = nameEn;
        this.currency = currency;
    }

    public int currency(){
        return currency;
    }

    public int id() {
        return id;
    }

    public String nameChs() {
        return nameChs;
    }

    public String nameEn() {
        return nameEn;
    }
}
