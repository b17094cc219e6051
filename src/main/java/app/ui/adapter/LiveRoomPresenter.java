/*
 * Contract for loading one live room by its id.
 */
package app.ui.adapter;

public interface LiveRoomPresenter {
    void loadLiveRoom(long roomId);
}
