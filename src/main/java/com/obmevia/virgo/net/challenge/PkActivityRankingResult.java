/*
 * Gson target for the ranking payload. It holds the list of ranking entries and, separately, the
 * requesting user's own entry.
 */
package com.obmevia.virgo.net.challenge;

import java.util.List;

public class PkActivityRankingResult {

    private List<PkActivityRanking> pkActivityRankingList;

    /**
     * Stays null when the JSON has no key with this exact name.
     */
    private PkActivityRanking myPkActivityRanking;

    public List<PkActivityRanking> getPkActivityRankingList() {
        return pkActivityRankingList;
    }

    public void setPkActivityRankingList(List<PkActivityRanking> pkActivityRankingList) {
        this.pkActivityRankingList = pkActivityRankingList;
    }

    public PkActivityRanking getMyPkActivityRanking() {
        return myPkActivityRanking;
    }

    public void setMyPkActivityRanking(PkActivityRanking myPkActivityRanking) {
        this.myPkActivityRanking = myPkActivityRanking;
    }
}
