/*
 * Mutable bean of one user's cumulative totals: calories, days, counts per activity kind, total
 * duration, current and previous continuous-day counts, and a detail string. Each setter stores
 * its argument unchanged, so any aggregation is done by whoever fills the object. toString renders
 * every field for logging.
 */
package com.obmevia.virgo.model.profile;

public class GrandTotalScore {
    long userId;
    /**
     * Every counter is an int that defaults to 0. The setters store whatever value they get,
     * including negative values.
     */
    int totalCalories;
    int totalDay;
    int totalPk;
    int totalTraining;
    int totalQuickStart;
    int totalAssessment;
    int totalDurationTime;
    /**
     * continuousDay and lastContinuousDay are set independently. No method here derives one from
     * the other or resets either of them.
     */
    int continuousDay;
    int lastContinuousDay;
    /**
     * detail is an opaque String that stays null until setDetail is called.
     */
    String detail;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public int getLastContinuousDay() {
        return lastContinuousDay;
    }

    public void setLastContinuousDay(int lastContinuousDay) {
        this.lastContinuousDay = lastContinuousDay;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getTotalPk() {
        return totalPk;
    }

    public void setTotalPk(int totalPk) {
        this.totalPk = totalPk;
    }

    public int getTotalTraining() {
        return totalTraining;
    }

    public void setTotalTraining(int totalTraining) {
        this.totalTraining = totalTraining;
    }

    public int getTotalQuickStart() {
        return totalQuickStart;
    }

    public void setTotalQuickStart(int totalQuickStart) {
        this.totalQuickStart = totalQuickStart;
    }

    public int getTotalDurationTime() {
        return totalDurationTime;
    }

    public void setTotalDurationTime(int totalDurationTime) {
        this.totalDurationTime = totalDurationTime;
    }

    public int getTotalAssessment() {
        return totalAssessment;
    }

    public void setTotalAssessment(int totalAssessment) {
        this.totalAssessment = totalAssessment;
    }

    public int getContinuousDay() {
        return continuousDay;
    }

    public void setContinuousDay(int continuousDay) {
        this.continuousDay = continuousDay;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Fields appear in the same order they are declared, each as name=value separated by ", ",
        // with detail single-quoted. For example, a fresh object prints userId=0 and every total
        // as 0, followed by detail='null'.
        final StringBuilder sb = new StringBuilder("GrandTotalScore{");
        sb.append("userId=").append(userId);
        sb.append(", totalCalories=").append(totalCalories);
        sb.append(", totalDay=").append(totalDay);
        sb.append(", totalPk=").append(totalPk);
        sb.append(", totalTraining=").append(totalTraining);
        sb.append(", totalQuickStart=").append(totalQuickStart);
        sb.append(", totalAssessment=").append(totalAssessment);
        sb.append(", totalDurationTime=").append(totalDurationTime);
        sb.append(", continuousDay=").append(continuousDay);
        sb.append(", lastContinuousDay=").append(lastContinuousDay);
        sb.append(", detail='").append(detail).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
