/*
 * Plain bean describing one day of a fit plan: day and plan ids, the day number, steps, kcal,
 * finish count, total time and its list of FitPlanLoopsVo loop groups. It has no ORMLite
 * annotations and no Parcelable support, so unlike Course and Plan it is neither mapped to a table
 * nor parcelled.
 */
package com.obmevia.virgo.model.db.training;

import java.util.List;

public class FitPlanDayVo {
    private int day_id;
    private int plan_id;
    private int day;
    private int steps;
    private int kcal;
    private int finish_times;
    private int total_time;
    /**
     * Null until setLoops_list runs. The getter hands out this same list, so changes made through
     * it show here.
     */
    private List<FitPlanLoopsVo> loops_list;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay_id() {
        return day_id;
    }

    public void setDay_id(int day_id) {
        this.day_id = day_id;
    }

    public int getFinish_times() {
        return finish_times;
    }

    public void setFinish_times(int finish_times) {
        this.finish_times = finish_times;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public List<FitPlanLoopsVo> getLoops_list() {
        return loops_list;
    }

    public void setLoops_list(List<FitPlanLoopsVo> loops_list) {
        this.loops_list = loops_list;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }
}
