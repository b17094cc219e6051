/*
 * Callback that receives a fetched LiveRoom, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.live.LiveRoom;

public interface LiveRoomView extends RequestView {
    void onGetLiveRoom(LiveRoom liveRoom);
}
