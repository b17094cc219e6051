/*
 * Adds the list userList to the reply envelope. A reply without it makes the getter return null,
 * not an empty list.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of GetGripUserListRequest: the users of a grip.
 */
public class GetGripUserListResponse extends BaseResponse {
    private List<UserInfo> userList;

    public List<UserInfo> getUserList() {
        return userList;
    }
}
