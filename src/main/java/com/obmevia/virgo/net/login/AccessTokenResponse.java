/*
 * A flat login reply with getters only. uid is a long and flag an int, both 0 when absent, while
 * token, sysToken and accessToken read null. It repeats LoginResponse's fields instead of
 * extending it, so code typed for a LoginResponse does not accept it.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of AccessTokenRequest (WeChat / Xiaomi OAuth). Login result: the session (uid, token,
 * sysToken) that the request stores in UserInfoCache, and flag, which tells whether the account
 * still lacks profile data (see LoginFlag). accessToken is the third-party access token.
 */
public class AccessTokenResponse extends BaseResponse {
    private long uid;
    private String token;
    private String sysToken;
    private String accessToken;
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

    public String getAccessToken() {
        return accessToken;
    }

    public int getFlag() {
        return flag;
    }
}
