/*
 * Base of the reply classes: subclasses inherit errCode and errMsg. toString prints only these
 * two, for example errCode=0, errMsg='null' when no message came.
 */
package com.obmevia.virgo.net;

/**
 * The envelope every backend reply carries: errCode (0 = OK, see ErrCode) and errMsg. Gson fills
 * the fields by name; subclasses add their own payload fields.
 */
public class BaseResponse {
    protected int errCode;
    protected String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "errCode=" + errCode + ", errMsg='" + errMsg + '\'';
    }
}
