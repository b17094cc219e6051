/*
 * Stored through ORMLite and passed around as Serializable. Only the six annotated fields are
 * columns: dayDetailShowBean is not annotated, so it is never stored and comes back null from a
 * database read. With no id field, ORMLite cannot update or delete a single row by key.
 */
package com.obmevia.virgo.model.db.level;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户的训练等级信息: the current level, the level the user started the goal from, the target
 * (goal) level, the assessment score and ranking, the start time of the goal (ms) and the detail
 * of the days trained. It goes into dialog arguments, hence Serializable; DatabaseHelper drops its
 * old table on upgrade.
 */
@DatabaseTable
public class UserInfoOfTraining implements Serializable {
    @DatabaseField
    int level;
    @DatabaseField
    int startLevel;
    @DatabaseField
    int goalLevel;
    @DatabaseField
    int score;
    @DatabaseField
    int ranking;
    /**
     * In milliseconds, unlike the second-based times in Feed and Comment; divide by 1000 before
     * comparing it with those.
     */
    @DatabaseField
    long startTime;
    DayDetailShowBean dayDetailShowBean;

    public int getLevel() {
        return level;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public int getGoalLevel() {
        return goalLevel;
    }

    public int getScore() {
        return score;
    }

    public int getRanking() {
        return ranking;
    }

    public long getStartTime() {
        return startTime;
    }

    public DayDetailShowBean getDayDetailShowBean() {
        return dayDetailShowBean;
    }
}
