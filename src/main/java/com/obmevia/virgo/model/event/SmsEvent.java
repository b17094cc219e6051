/*
 * Carries one verifyCode string in a public field, stored as given.
 */
package com.obmevia.virgo.model.event;

public class SmsEvent {

    public String verifyCode;

    public SmsEvent(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
