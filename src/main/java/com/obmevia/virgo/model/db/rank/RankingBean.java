/*
 * Read-only entry of a score ranking. score is a long while the place and level are ints, and the
 * medal is a nested object that stays null when none was filled in.
 */
package com.obmevia.virgo.model.db.rank;

import com.obmevia.virgo.model.medal.UserMedalShowBean;

/**
 * One user's entry in a score ranking (global, friends, category or group): place, score, level,
 * whether the user is a coach (isKols 1) and the medal shown with the name.
 */
public class RankingBean {

    private long uid;
    private String nickName;
    private String portraits;
    private long score;
    private int ranking;
    private UserMedalShowBean userMedalShowBean;
    private int trainingLevel;
    /**
     * The default 0 is not the coach value 1.
     */
    private int isKols;

    public UserMedalShowBean getUserMedalShowBean() {
        return userMedalShowBean;
    }

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraits() {
        return portraits;
    }

    public long getScore() {
        return score;
    }

    public int getRanking() {
        return ranking;
    }

    public int getTrainingLevel() {
        return trainingLevel;
    }

    public int getIsKols() {
        return isKols;
    }
}
