/*
 * Holds one user's entry in a calorie ranking, with nothing but accessors plus identity methods.
 * Equality and hashing use uid alone, so two entries for the same user count as one in sets and
 * maps even when calories, ranking or profile fields differ.
 */
package com.obmevia.virgo.model.db.rank;

import com.obmevia.virgo.model.medal.UserMedalShowBean;

public class CaloryRank {

    private long uid;
    private String nickName;
    private String portraits;
    private long calories;
    private long ranking;
    private UserMedalShowBean userMedalShowBean;
    private int trainingLevel;
    private int isKols;

    public UserMedalShowBean getUserMedalShowBean() {
        return userMedalShowBean;
    }

    public void setUserMedalShowBean(UserMedalShowBean userMedalShowBean) {
        this.userMedalShowBean = userMedalShowBean;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraits() {
        return portraits;
    }

    public void setPortraits(String portraits) {
        this.portraits = portraits;
    }

    public long getCalories() {
        return calories;
    }

    public void setCalories(long calories) {
        this.calories = calories;
    }

    public long getRanking() {
        return ranking;
    }

    public void setRanking(long ranking) {
        this.ranking = ranking;
    }

    public int getTrainingLevel() {
        return trainingLevel;
    }

    public void setTrainingLevel(int trainingLevel) {
        this.trainingLevel = trainingLevel;
    }

    public int getIsKols() {
        return isKols;
    }

    public void setIsKols(int isKols) {
        this.isKols = isKols;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means an instance of a subclass is never equal to a plain
        // CaloryRank.
        if (o == null || getClass() != o.getClass()) return false;

        CaloryRank that = (CaloryRank) o;

        // Only uid is compared. Changing nickName or calories does not change equality.
        return uid == that.uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XOR-ing its high and low halves, matching equals.
        // For uid 0x100000002, high 1 XOR low 2 gives 3.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public String toString() {
        return "CaloryRank{" +
                "uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", portraits='" + portraits + '\'' +
                ", calories=" + calories +
                ", ranking=" + ranking +
                ", userMedalShowBean=" + userMedalShowBean +
                ", trainingLevel=" + trainingLevel +
                ", isKols=" + isKols +
                '}';
    }
}
