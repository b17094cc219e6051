/*
 * Extends the empty EBEvent base and carries a code string plus a ThirdPartAuthErrCode value;
 * neither is checked for null.
 */
package com.obmevia.virgo.model.event;

import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;

public class WXLoginEvent extends EBEvent {
    public String code;
    public ThirdPartAuthErrCode thirdPartAuthErrCode;

    public WXLoginEvent(String code, ThirdPartAuthErrCode thirdPartAuthErrCode) {
        this.code = code;
        this.thirdPartAuthErrCode = thirdPartAuthErrCode;
    }
}
