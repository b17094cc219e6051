/*
 * Carries a head count and a user list side by side on top of BaseResponse.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of GetOnGoingUserRequest: how many people train a course now, and some of them.
 */
public class OnGoingUserResponse extends BaseResponse {
    /**
     * Kept apart from userList, so getPeopleNum() and getUserList().size() need not agree.
     */
    private int peopleNum;
    private List<UserInfo> userList;

    public int getPeopleNum() {
        return peopleNum;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }
}
