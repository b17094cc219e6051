/*
 * Bean with private fields for a training record: calories, a long duration, a source type, a long
 * lastTime and a times counter. It is reachable only through its getters and setters and has no
 * toString.
 */
package com.obmevia.virgo.model.profile;

public class TrainRecord {
    private int calories;
    /**
     * durationTime and lastTime are long here, whereas DayScoreVo keeps its duration as an int.
     * Copying a value from this class into that one therefore needs an explicit narrowing cast,
     * which can truncate large values.
     */
    private long durationTime;
    private int fromType;
    private long lastTime;
    private int times;

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
