/*
 * Adds one UserInfo under the lower-case name userinfo. The getter returns null when the reply
 * omits the field.
 */
package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of QueryUserByMoveItIdRequest: the user with that MoveIt id, or none.
 */
public class QueryUserResponse extends BaseResponse {
    private UserInfo userinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
