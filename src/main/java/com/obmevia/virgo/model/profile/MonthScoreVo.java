/*
 * Mutable bean of one uid's figures for a month, identified by a yearMonth value, with calories,
 * duration, source type and detail. Unlike DayScoreVo, it has no toString, so it prints with
 * Object's default form.
 */
package com.obmevia.virgo.model.profile;

public class MonthScoreVo {
    long uid;
    /**
     * Except for uid, the numeric fields are boxed Integer and stay null until set. Assigning a
     * null getter result to an int throws a NullPointerException when it is unboxed.
     */
    Integer yearMonth;
    Integer calories;
    Integer durationTime;
    Integer fromType;
    String detail;

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(Integer durationTime) {
        this.durationTime = durationTime;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(Integer yearMonth) {
        this.yearMonth = yearMonth;
    }
}
