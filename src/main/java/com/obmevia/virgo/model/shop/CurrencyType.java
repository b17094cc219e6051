/*
 * Enumerates currencies, each with an int code, a short name and a display symbol, and finds a
 * constant by its code.
 */
package com.obmevia.virgo.model.shop;

public enum CurrencyType {
    CNY(1,"RMB", "¥"), USD(2,"USD", "$"), HKD(3,"HKD", "HK$"), TWD(4,"TWD", "NT$"), KRW(5,"KRW", "₩"), JPY(6,"JRY", "JR¥");
    private int value;
    private String shortName;
    private String symbol;
    
    CurrencyType(int value, String shortName, String symbol) {
        this.value = value;
        this.shortName = shortName;
        this.symbol = symbol;
    }

    public int value() {
        return value;
    }

    public String shortName() {
        return shortName;
    }

    public String symbol() {
        return symbol;
    }

    /**
     * Scans the constants in order and returns the first whose code matches, so 2 gives USD and an
     * unknown code such as 0 gives null.
     */
    public static CurrencyType getCurrencyType(int value) {
        CurrencyType type = null;
        for (CurrencyType current : values()) {
            if (current.value == value) {
                type = current;
                break;
            }
        }
        return type;
    }
}
