/*
 * Read-only session data. token and sysToken are two separate values returned together, and flag
 * is an int that callers compare against LoginFlag.
 */
package com.obmevia.virgo.model.login;

/**
 * The session a phone-number login returns (CommonResponse data): uid, token, sysToken, and flag,
 * which tells whether the account still lacks profile data (see LoginFlag).
 */
public class LoginToken {
    private long uid;
    private String token;
    private String sysToken;
    private int flag;

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getSysToken() {
        return sysToken;
    }

    public int getFlag() {
        return flag;
    }
}
