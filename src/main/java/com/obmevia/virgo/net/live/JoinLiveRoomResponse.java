/*
 * Carries the status of a join request. It adds no fields and only overrides toString to print
 * errCode and errMsg.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.net.BaseResponse;

public class JoinLiveRoomResponse extends BaseResponse {

    @Override
    public String toString() {
        return "LiveListResponse{" +
                ", errCode=" + errCode +
                ", errMsg='" + errMsg + '}';
    }
}
