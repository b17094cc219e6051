/*
 * Data holder for the friend-ranking reply: a ranking list, the caller's own entry and a count, on
 * top of the errCode and errMsg from BaseResponse. Each field has a plain getter and setter, and
 * toString prints all five values.
 */
package com.obmevia.virgo.net.rank;

import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Json数据格式Bean
 * /fitness/score/getFriendRanking
 */

public class FriendRankResponse extends BaseResponse {
    /**
     * Gson binds these by field name, so the JSON keys must be rankingList, myRank and beyondNum.
     */
    private List<RankingBean> rankingList;
    private RankingBean myRank;
    //超越好友数
    private int beyondNum;


    public List<RankingBean> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<RankingBean> rankingList) {
        this.rankingList = rankingList;
    }

    public RankingBean getMyRank() {
        return myRank;
    }

    public void setMyRank(RankingBean myRank) {
        this.myRank = myRank;
    }

    /**
     * The value stays 0 when the reply omits the key.
     */
    public int getBeyondNum() {
        return beyondNum;
    }

    public void setBeyondNum(int beyondNum) {
        this.beyondNum = beyondNum;
    }

    @Override
    public String toString() {
        // errCode and errMsg are inherited from BaseResponse.
        return "GlobalRankResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", myRank=" + myRank +
                ", rankingList=" + rankingList +
                ", beyondNum=" + beyondNum +
                '}';
    }
}
