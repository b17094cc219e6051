/*
 * Holds one page of a KOL's user ranking, a separate myRank entry and a userNumber count. Gson
 * fills each from the JSON key named like the field.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.model.db.kol.KolUserRanking;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class KolUserRankingResponse extends BaseResponse {

    /**
     * This is a primitive int, so it reads 0 when the reply omits the key.
     */
    private int userNumber;
    private KolUserRanking myRank;
    private List<KolUserRanking> rankingList;

    public KolUserRanking getMyRank() {
        return myRank;
    }

    public void setMyRank(KolUserRanking myRank) {
        this.myRank = myRank;
    }

    public List<KolUserRanking> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<KolUserRanking> rankingList) {
        this.rankingList = rankingList;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }
}
