/*
 * Plain data holder for the outcome of one plan step: its step id, action count, calories and
 * duration, all stored as ints. The field names keep their underscores, so renaming them changes
 * the keys that a reflection-based mapper such as Gson reads or writes. Getters and setters do no
 * checking, so negative or zero values pass through as given.
 */
package com.obmevia.virgo.net.training;

/**
 * StepResult
 */

public class StepResult {
    private int plan_step_id;
    private int action_num;
    private int kcal;
    private int duration;

    /**
     * Leaves all four fields at 0, giving a blank instance for setters or reflective construction
     * to fill.
     */
    public StepResult() {

    }

    public StepResult(int plan_step_id, int action_num, int kcal, int duration) {
        this.plan_step_id = plan_step_id;
        this.action_num = action_num;
        this.kcal = kcal;
        this.duration = duration;
    }

    public int getPlan_step_id() {
        return plan_step_id;
    }

    public void setPlan_step_id(int plan_step_id) {
        this.plan_step_id = plan_step_id;
    }

    public int getAction_num() {
        return action_num;
    }

    public void setAction_num(int action_num) {
        this.action_num = action_num;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order, e.g. StepResult{plan_step_id=3,
        // action_num=10, kcal=25, duration=60}.
        return "StepResult{" +
                "plan_step_id=" + plan_step_id +
                ", action_num=" + action_num +
                ", kcal=" + kcal +
                ", duration=" + duration +
                '}';
    }
}
