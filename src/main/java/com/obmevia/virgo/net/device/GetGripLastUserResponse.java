/*
 * Adds one UserInfo, userInfo, to the reply envelope. It is null when the reply names no user, so
 * check it before use.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of GetGripLastUserRequest: the user who used a grip last.
 */
public class GetGripLastUserResponse extends BaseResponse {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
