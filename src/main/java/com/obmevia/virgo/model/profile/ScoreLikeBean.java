/*
 * Holds a boolean myLike flag, an int total and a list of UserInfo4FriendList entries, exposed
 * through getters and setters only.
 */
package com.obmevia.virgo.model.profile;

import com.obmevia.virgo.net.fans.UserInfo4FriendList;

import java.util.List;

public class ScoreLikeBean {
    boolean myLike;
    /**
     * total is stored apart from userInfos, so it need not equal the list's size. The list is kept
     * by reference and is null until set.
     */
    int total;
    List<UserInfo4FriendList> userInfos;

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<UserInfo4FriendList> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserInfo4FriendList> userInfos) {
        this.userInfos = userInfos;
    }
}
