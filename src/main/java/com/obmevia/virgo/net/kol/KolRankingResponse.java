/*
 * Holds one page of the KOL ranking plus a separate entry under myKolRank. Gson fills each from
 * the JSON key that matches the field name.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.model.db.kol.KolRanking;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class KolRankingResponse extends BaseResponse {

    private KolRanking myKolRank;
    private List<KolRanking> rankingList;

    public List<KolRanking> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<KolRanking> rankingList) {
        this.rankingList = rankingList;
    }

    public KolRanking getMyKolRank() {
        return myKolRank;
    }

    public void setMyKolRank(KolRanking myKolRank) {
        this.myKolRank = myKolRank;
    }

    /**
     * Appends BaseResponse's own toString, so logged output shows both parts.
     */
    @Override
    public String toString() {
        return "KolRankingResponse{" +
                "myKolRank=" + myKolRank +
                ", rankingList=" + rankingList +
                "} " + super.toString();
    }
}
