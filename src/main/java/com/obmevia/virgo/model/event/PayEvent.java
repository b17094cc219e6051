/*
 * Nests two result holders: WxPayEvent carries an int errCode and AliPayEvent a PayResult object.
 * The outer class has no members.
 */
package com.obmevia.virgo.model.event;

import com.obmevia.virgo.model.shop.PayResult;

public class PayEvent {

    public static class WxPayEvent {

        public int errCode;

        public WxPayEvent(int errCode) {
            this.errCode = errCode;
        }
    }

    public static class AliPayEvent {

        public PayResult result;

        public AliPayEvent(PayResult result) {
            this.result = result;
        }
    }
}
