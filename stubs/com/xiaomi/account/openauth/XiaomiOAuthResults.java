/*
 * Stand-in for Xiaomi account sign-in (com.xiaomi.account.openauth), which is not served and needs a
 * Xiaomi account on the phone and Xiaomi's servers. A plain stand-in: no account can sign in here,
 * so the request always ends as cancelled by the user.
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String code;

    XiaomiOAuthResults(String code) {
        this.code = code;
    }

    /** The authorization code the app exchanges for a token. */
    public String getCode() {
        return code;
    }
}
