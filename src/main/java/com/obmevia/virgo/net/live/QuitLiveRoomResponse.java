/*
 * Carries the status of a quit request. It adds no fields and only provides a toString that prints
 * errCode and errMsg.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.net.BaseResponse;

public class QuitLiveRoomResponse extends BaseResponse {
    @Override
    public String toString() {
        return "QuitLiveRoomResponse{" +
                ", errCode=" + errCode +
                ", errMsg='" + errMsg + '}';
    }
}
