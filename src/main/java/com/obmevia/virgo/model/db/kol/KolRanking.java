/*
 * One row of the coach team ranking. There is no setter, so a row cannot change in place; a new
 * score needs a new list.
 */
package com.obmevia.virgo.model.db.kol;

/**
 * One coach (KOL) team in the monthly KOL ranking: place, score, number of members and whether the
 * coach is live now (liveStatus &gt; 0).
 */
public class KolRanking {
    private int kolId;
    private String name;
    private String banner;
    private int ranking;
    private int score;
    private int userNum;
    /**
     * Any positive value counts as live, so 1 and 2 both do; 0 or a negative value does not.
     */
    private int liveStatus;

    public int getKolId() {
        return kolId;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public int getRanking() {
        return ranking;
    }

    public int getScore() {
        return score;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getLiveStatus() {
        return liveStatus;
    }
}
