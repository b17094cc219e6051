/*
 * Data holder for the global-ranking reply: a ranking list, the caller's own entry and a
 * percentage, on top of errCode and errMsg from BaseResponse. Each field has a plain accessor
 * pair, and toString prints all five.
 */
package com.obmevia.virgo.net.rank;

import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Json数据格式Bean
 * Post /fitness/score/getGlobalRanking
 */

public class GlobalRankResponse extends BaseResponse {
    /**
     * Gson fills these by name from the keys rankingList, myRank and rankPercent.
     */
    private List<RankingBean> rankingList;
    private RankingBean myRank;
    //超越百分比
    private double rankPercent;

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
     * The value is 0.0 when the key is missing from the reply.
     */
    public double getRankPercent() {
        return rankPercent;
    }

    public void setRankPercent(double rankPercent) {
        this.rankPercent = rankPercent;
    }

    @Override
    public String toString() {
        // errCode and errMsg come from BaseResponse and are printed before the ranking fields.
        return "GlobalRankResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", myRank=" + myRank +
                ", rankingList=" + rankingList +
                ", rankPercent=" + rankPercent +
                '}';
    }
}
