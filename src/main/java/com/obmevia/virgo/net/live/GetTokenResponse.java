/*
 * Adds the IM token string to the reply envelope; it is null when the reply omits it.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of GetTokenRequest: the chat room IM token.
 */
public class GetTokenResponse extends BaseResponse {
    private String imToken;

    public String getImToken() {
        return imToken;
    }
}
