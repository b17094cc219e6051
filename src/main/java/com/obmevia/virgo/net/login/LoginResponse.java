/*
 * Holds the session fields behind getters. FBLoginResponse and PhoneVerifyCodeLoginResponse extend
 * it without adding anything, so one code path can read all three. uid and flag default to 0 and
 * the strings to null when absent.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of a login request: the session (uid, token, sysToken) that the request stores in
 * UserInfoCache, and flag, which tells whether the account still lacks profile data (see
 * LoginFlag). Gson fills these fields and the BaseResponse ones from the same JSON object.
 */
public class LoginResponse extends BaseResponse {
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
