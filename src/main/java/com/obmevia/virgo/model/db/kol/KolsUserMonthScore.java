/*
 * Plain holder for one user's monthly score under a kolId, keyed by the long uid and an int
 * yearMonth. It matches KolsUserDayScore field for field: calories, initiative and social each
 * hold a Score and a Val, plus a generalScore. Like that class, it computes nothing and defines no
 * equals or hashCode.
 */
package com.obmevia.virgo.model.db.kol;

public class KolsUserMonthScore {
    private int caloriesScore;
    private int caloriesVal;
    /**
     * generalScore is stored as given and is not recomputed from the three area scores.
     */
    private int generalScore;
    private int initiativeScore;
    private int initiativeVal;
    private int kolId;
    private int socialScore;
    private int socialVal;
    private long uid;
    /**
     * yearMonth takes the place of the daily class's day field; its int encoding is not defined
     * here.
     */
    private int yearMonth;

    public int getCaloriesScore() {
        return caloriesScore;
    }

    public void setCaloriesScore(int caloriesScore) {
        this.caloriesScore = caloriesScore;
    }

    public int getCaloriesVal() {
        return caloriesVal;
    }

    public void setCaloriesVal(int caloriesVal) {
        this.caloriesVal = caloriesVal;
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

    public int getSocialScore() {
        return socialScore;
    }

    public void setSocialScore(int socialScore) {
        this.socialScore = socialScore;
    }

    public int getSocialVal() {
        return socialVal;
    }

    public void setSocialVal(int socialVal) {
        this.socialVal = socialVal;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(int yearMonth) {
        this.yearMonth = yearMonth;
    }
}
