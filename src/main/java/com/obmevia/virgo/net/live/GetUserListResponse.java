/*
 * Adds userList, a list of the nested LiveUserInfo, to the reply envelope. Only each member's
 * portraits string is kept.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of GetUserListRequest: the audience of a live room.
 */
public class GetUserListResponse extends BaseResponse {
    private List<LiveUserInfo> userList;

    public List<LiveUserInfo> getUserList() {
        return userList;
    }

    /**
     * One audience member as the live header shows it.
     */
    public static class LiveUserInfo {
        /**
         * portraits is the only field mapped for each member, so any other key of an entry is
         * dropped.
         */
        private String portraits;

        public String getPortraits() {
            return portraits;
        }
    }
}
