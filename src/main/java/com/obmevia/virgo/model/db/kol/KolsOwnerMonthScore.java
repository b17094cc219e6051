/*
 * Plain holder for a KOL owner's monthly scores, keyed by kolId, the long owner id and an int
 * yearMonth. Each of three areas, content, initiative and leadership, has a Score, a Val and a
 * Level, and generalScore sits alongside them. The class only stores values and computes nothing,
 * so generalScore is not kept in step with the area scores. It defines no equals or hashCode, so
 * two instances compare by identity.
 */
package com.obmevia.virgo.model.db.kol;

public class KolsOwnerMonthScore {
    /**
     * Each area's three ints are set on their own, and no setter checks that score, value and
     * level agree.
     */
    private int contentScore;
    private int contentVal;
    private int generalScore;
    private int initiativeScore;
    private int initiativeVal;
    private int kolId;
    private int leadershipScore;
    private int leadershipVal;
    private long owner;
    /**
     * yearMonth is a single int whose encoding is not defined here, so write it in the same form
     * as the source that fills it.
     */
    private int yearMonth;
    /**
     * The level fields, like every int here, are 0 until set.
     */
    private int contentLevel;
    private int initiativeLevel;
    private int leadershipLevel;

    public int getContentScore() {
        return contentScore;
    }

    public void setContentScore(int contentScore) {
        this.contentScore = contentScore;
    }

    public int getContentVal() {
        return contentVal;
    }

    public void setContentVal(int contentVal) {
        this.contentVal = contentVal;
    }

    public int getGeneralScore() {
        return generalScore;
    }

    public void setGeneralScore(int generalScore) {
        this.generalScore = generalScore;
    }

    public int getInitiativeScore() {
        return initiativeScore;
    }

    public void setInitiativeScore(int initiativeScore) {
        this.initiativeScore = initiativeScore;
    }

    public int getInitiativeVal() {
        return initiativeVal;
    }

    public void setInitiativeVal(int initiativeVal) {
        this.initiativeVal = initiativeVal;
    }

    public int getKolId() {
        return kolId;
    }

    public void setKolId(int kolId) {
        this.kolId = kolId;
    }

    public int getLeadershipScore() {
        return leadershipScore;
    }

    public void setLeadershipScore(int leadershipScore) {
        this.leadershipScore = leadershipScore;
    }

    public int getLeadershipVal() {
        return leadershipVal;
    }

    public void setLeadershipVal(int leadershipVal) {
        this.leadershipVal = leadershipVal;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public int getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(int yearMonth) {
        this.yearMonth = yearMonth;
    }

    public int getContentLevel() {
        return contentLevel;
    }

    public void setContentLevel(int contentLevel) {
        this.contentLevel = contentLevel;
    }

    public int getInitiativeLevel() {
        return initiativeLevel;
    }

    public void setInitiativeLevel(int initiativeLevel) {
        this.initiativeLevel = initiativeLevel;
    }

    public int getLeadershipLevel() {
        return leadershipLevel;
    }

    public void setLeadershipLevel(int leadershipLevel) {
        this.leadershipLevel = leadershipLevel;
    }
}
