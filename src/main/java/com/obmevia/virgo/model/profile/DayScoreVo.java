/*
 * Mutable bean that holds one day's figures for a single uid: calories, a day start time, a
 * duration, a source type and a free-form detail string. Plain getters and setters copy values in
 * and out without checks, and toString renders every field for logging.
 */
package com.obmevia.virgo.model.profile;

public class DayScoreVo {
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without going through the accessors. The int fields default to 0 and detail
     * defaults to null.
     */
    int calories;
    long uid;
    int dayStartTime;
    int durationTime;
    int fromType;
    String detail;

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDayStartTime() {
        return dayStartTime;
    }

    public void setDayStartTime(int dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }


    @Override
    public String toString() {
        // toString lists the fields in declaration order as name=value pairs joined by ", ", with
        // detail wrapped in single quotes. A null detail prints as 'null' because
        // StringBuilder.append renders null that way.
        final StringBuilder sb = new StringBuilder("DayScoreVo{");
        sb.append("calories=").append(calories);
        sb.append(", uid=").append(uid);
        sb.append(", dayStartTime=").append(dayStartTime);
        sb.append(", durationTime=").append(durationTime);
        sb.append(", fromType=").append(fromType);
        sb.append(", detail='").append(detail).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
