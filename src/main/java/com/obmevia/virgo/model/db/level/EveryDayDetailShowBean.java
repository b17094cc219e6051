/*
 * One day of a training week. Being Serializable, any field added here must be a serializable type
 * as well.
 */
package com.obmevia.virgo.model.db.level;

import java.io.Serializable;

/**
 * 每一天的训练详情: the day of the week it belongs to and its status (1 = the day's goal was met).
 */
public class EveryDayDetailShowBean implements Serializable {
    int dayOfWeek;
    /**
     * The default 0 is not the goal-met value 1.
     */
    int status;

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "EveryDayDetailShowBean{" +
                "dayOfWeek=" + dayOfWeek +
                ", status=" + status +
                '}';
    }
}
