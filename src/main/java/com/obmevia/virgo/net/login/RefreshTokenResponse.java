/*
 * Adds two strings, token and accessToken, to the reply envelope. Either reads null when missing,
 * and no uid comes back in this reply.
 */
package com.obmevia.virgo.net.login;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of RefreshTokenRequest: the new session token and third-party access token.
 */
public class RefreshTokenResponse extends BaseResponse {
    private String token;
    private String accessToken;

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
