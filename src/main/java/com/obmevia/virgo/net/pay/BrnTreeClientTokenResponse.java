/*
 * Gson target for the client-token reply. brntreeToken is read from the JSON key of the same name,
 * beside the fields BaseResponse provides.
 */
package com.obmevia.virgo.net.pay;

import com.obmevia.virgo.net.BaseResponse;

public class BrnTreeClientTokenResponse extends BaseResponse{

   String brntreeToken;

    public String getBrntreeToken() {
        return brntreeToken;
    }

    public void setBrntreeToken(String brntreeToken) {
        this.brntreeToken = brntreeToken;
    }
}
