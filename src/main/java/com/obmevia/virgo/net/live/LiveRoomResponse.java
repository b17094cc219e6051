/*
 * Wraps the single LiveRoom decoded from a room lookup; liveRoom stays null if the reply omits it.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.net.BaseResponse;

public class LiveRoomResponse extends BaseResponse {
    private LiveRoom liveRoom;

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }
}
