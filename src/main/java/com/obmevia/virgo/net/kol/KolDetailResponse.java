/*
 * Holds the detail reply: the KolInfo, an owner monthly score, an owner ratio and a list of
 * top-ranked users. Gson fills each one from the JSON key that matches its field name.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolUserRanking;
import com.obmevia.virgo.model.db.kol.KolsOwnerMonthScore;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class KolDetailResponse extends BaseResponse {
    private KolInfo kolInfo;

    private KolsOwnerMonthScore ownerMonth;

    /**
     * This is a primitive double, so a reply without ownerRatio leaves it at 0.0 rather than null.
     */
    private double ownerRatio;

    /**
     * This is null, not an empty list, when the reply omits the key.
     */
    private List<KolUserRanking> topUsers;

    public KolInfo getKolInfo() {
        return kolInfo;
    }

    public void setKolInfo(KolInfo kolInfo) {
        this.kolInfo = kolInfo;
    }

    public KolsOwnerMonthScore getOwnerMonth() {
        return ownerMonth;
    }

    public void setOwnerMonth(KolsOwnerMonthScore ownerMonth) {
        this.ownerMonth = ownerMonth;
    }

    public double getOwnerRatio() {
        return ownerRatio;
    }

    public void setOwnerRatio(double ownerRatio) {
        this.ownerRatio = ownerRatio;
    }

    public List<KolUserRanking> getTopUsers() {
        return topUsers;
    }

    public void setTopUsers(List<KolUserRanking> topUsers) {
        this.topUsers = topUsers;
    }
}
