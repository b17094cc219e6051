/*
 * Reply type for the set_reviewed request, holding only the inherited errCode and errMsg, both of
 * which toString prints.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.net.BaseResponse;

public class SetReviewedResponse extends BaseResponse {
    @Override
    public String toString() {
        return "PokeResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg +
                '}';
    }
}
