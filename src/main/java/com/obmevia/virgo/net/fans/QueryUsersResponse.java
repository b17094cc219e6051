/*
 * Adds userList to the reply envelope. It may be null or empty, and both mean no users came back.
 */
package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of the friend and nickname queries: a list of users.
 */
public class QueryUsersResponse extends BaseResponse {
    private List<UserInfo> userList;

    public List<UserInfo> getUserList() {
        return userList;
    }
}
