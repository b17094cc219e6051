/*
 * Plain holder for one user's daily score under a kolId, identified by the long uid and an int
 * day. Calories, initiative and social each pair a Score with a Val, next to a generalScore.
 * Nothing is computed or checked, and with no equals or hashCode, instances compare by identity.
 */
package com.obmevia.virgo.model.db.kol;

public class KolsUserDayScore {
    /**
     * The Score and Val of each pair are set separately, so a caller must update both to keep them
     * consistent.
     */
    private int caloriesScore;
    private int caloriesVal;
    private int generalScore;
    private int initiativeScore;
    private int initiativeVal;
    private int kolId;
    private int socialScore;
    private int socialVal;
    private long uid;
    /**
     * Same layout as KolsUserMonthScore, except that this day field takes the place of yearMonth.
     */
    private int day;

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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
