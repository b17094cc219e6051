/*
 * Holds three strings of a server-prepared Alipay order behind getters only. Nothing here joins or
 * checks them, and a field missing from the reply makes its getter return null.
 */
package com.obmevia.virgo.model.pay;

/**
 * The Alipay order the server prepared: signContent is the order string that was signed, sign the
 * signature and sign_type its algorithm; PayPresenter joins them into the string PayTask pays.
 */
public class AliPrepayOrder {
    private String signContent;
    private String sign;
    private String sign_type;

    public String getSignContent() {
        return signContent;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
