/*
 * Holds the LiveRoom objects that Gson decodes from a list reply, plus the inherited status
 * fields.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class LiveListResponse extends BaseResponse {

    private List<LiveRoom> liveRoomList;

    /**
     * Returns the rooms from the liveRoomList field, or null when the reply has no such key.
     */
    public List<LiveRoom> getData() {
        return liveRoomList;
    }

    public void setLiveRoomList(List<LiveRoom> liveRoomList) {
        this.liveRoomList = liveRoomList;
    }

    @Override
    public String toString() {
        // Prints the status fields and the list, relying on each LiveRoom's own toString.
        return "LiveListResponse{" +
                ", errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", liveRoomList=" + liveRoomList +
                '}';
    }
}
