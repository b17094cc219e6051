/*
 * Plain holder for a friend-ranking slice: the caller's rank, a list of CaloryRank entries and a
 * friend count, each exposed through a getter and a setter.
 */
package com.obmevia.virgo.net.rank;

import com.obmevia.virgo.model.db.rank.CaloryRank;

import java.util.List;

/**
 * 好友排行
 */

public class FriendRankingRangeBean {

    /**
     * The fields are package-private. Gson still fills them by reflection, matched by name, and
     * their order in the class has no effect.
     */
    int myRanking;
    List<CaloryRank> rankingList;

    public int getFriendNum() {
        return friendNum;
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }

    /**
     * The value stays 0 if the reply lacks friendNum.
     */
    int friendNum;

    public int getMyRanking() {
        return myRanking;
    }

    public void setMyRanking(int myRanking) {
        this.myRanking = myRanking;
    }

    public List<CaloryRank> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<CaloryRank> rankingList) {
        this.rankingList = rankingList;
    }
}
