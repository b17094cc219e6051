/*
 * Bean for one ranking entry: a friend ranking and a global ranking, an int rankingType and a long
 * scoreData. It has getters, setters and a toString for logging.
 */
package com.obmevia.virgo.model.rank;

public class HistoryRankingVo {

    int friendRanking;
    int globalRanking;
    int rankingType;
    /**
     * scoreData is a long while the ranking fields are int. All four fields default to 0 until
     * set.
     */
    long scoreData;

    public int getFriendRanking() {
        return friendRanking;
    }

    public void setFriendRanking(int friendRanking) {
        this.friendRanking = friendRanking;
    }

    public int getGlobalRanking() {
        return globalRanking;
    }

    public void setGlobalRanking(int globalRanking) {
        this.globalRanking = globalRanking;
    }

    public int getRankingType() {
        return rankingType;
    }

    public void setRankingType(int rankingType) {
        this.rankingType = rankingType;
    }

    public long getScoreData() {
        return scoreData;
    }

    public void setScoreData(long scoreData) {
        this.scoreData = scoreData;
    }

    @Override
    public String toString() {
        // The output lists friendRanking, rankingType and scoreData, then globalRanking, which
        // differs from the order the fields are declared. Code or tests that parse this string
        // must expect that order.
        final StringBuilder sb = new StringBuilder("HistoryRankingVo{");
        sb.append("friendRanking=").append(friendRanking);
        sb.append(", rankingType=").append(rankingType);
        sb.append(", scoreData=").append(scoreData);
        sb.append(", globalRanking=").append(globalRanking);
        sb.append('}');
        return sb.toString();
    }
}
