/*
 * Read-only bundle of what a profile screen shows. Training totals, level data and the medal each
 * come as nested objects that stay null when absent. relation is the only field with a setter, so
 * the viewer's relation can be changed locally without reloading the whole profile.
 */
package com.obmevia.virgo.model.db.social;

import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.profile.GrandTotalScore;

/**
 * A user's public profile as UserProfileRequest returns it: identity, bio, the relation to the
 * viewer (see UserRelation), training totals, level, PK win rate and the medal shown with the name.
 */
public class UserProfile {
    private long uid;
    private long moveId;
    private String nickName;
    private String portraits;
    private String bio;
    private int sex;
    private int isKols;
    private int relation;
    private int finishPlan;
    private float pkWinRate;
    private GrandTotalScore grandTotalScore;
    /**
     * Filled from the reply rather than the database, so its non-column dayDetailShowBean can be
     * present here.
     */
    private UserInfoOfTraining userInfoOfTraining;
    private UserMedalShowBean userMedalShowBean;

    public long getUid() {
        return uid;
    }

    public long getMoveId() {
        return moveId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraits() {
        return portraits;
    }

    public String getBio() {
        return bio;
    }

    public int getSex() {
        return sex;
    }

    public int getIsKols() {
        return isKols;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getFinishPlan() {
        return finishPlan;
    }

    public float getPkWinRate() {
        return pkWinRate;
    }

    public GrandTotalScore getGrandTotalScore() {
        return grandTotalScore;
    }

    public UserInfoOfTraining getUserInfoOfTraining() {
        return userInfoOfTraining;
    }

    public UserMedalShowBean getUserMedalShowBean() {
        return userMedalShowBean;
    }
}
