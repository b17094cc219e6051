/*
 * Bundles a ranking list with the caller's own entry, a percentage value and the number of users
 * passed. It carries no logic beyond accessors and a toString that prints every field.
 */
package com.obmevia.virgo.model.db.rank;

import java.util.List;

public class RankingListAndMyRanking {

    private List<RankingBean> rankingList; //排行榜列表
    private RankingBean myRanking;  //我的排名
    private double rankPercent;
    private int beyondNum;  //超越人数

    public int getBeyondNum() {
        return beyondNum;
    }

    public void setBeyondNum(int beyondNum) {
        this.beyondNum = beyondNum;
    }

    public List<RankingBean> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<RankingBean> rankingList) {
        this.rankingList = rankingList;
    }

    public RankingBean getMyRanking() {
        return myRanking;
    }

    public void setMyRanking(RankingBean myRanking) {
        this.myRanking = myRanking;
    }

    public double getRankPercent() {
        return rankPercent;
    }

    public void setRankPercent(double rankPercent) {
        this.rankPercent = rankPercent;
    }


    @Override
    public String toString() {
        // Concatenating rankingList calls the List's toString, so each RankingBean in it is
        // printed too.
        return "RankingListAndMyRanking{" +
                "rankingList=" + rankingList +
                ", myRanking=" + myRanking +
                ", rankPercent=" + rankPercent +
                ", beyondNum=" + beyondNum +
                '}';
    }
}
