/*
 * Plain bean for one loop group within a plan day: its id, a day_id, a loop count, a sort key,
 * inner and outer rest values and its FitPlanStepVo list. The fields are package-private, so code
 * in the same package can bypass the accessors.
 */
package com.obmevia.virgo.model.db.training;

import java.util.List;

public class FitPlanLoopsVo {
    int loops_id;
    int day_id;
    int loops;
    int sort;
    int inner_rest;
    int outer_rest;

    public int getDay_id() {
        return day_id;
    }

    public void setDay_id(int day_id) {
        this.day_id = day_id;
    }

    public int getInner_rest() {
        return inner_rest;
    }

    public void setInner_rest(int inner_rest) {
        this.inner_rest = inner_rest;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops_id() {
        return loops_id;
    }

    public void setLoops_id(int loops_id) {
        this.loops_id = loops_id;
    }

    public int getOuter_rest() {
        return outer_rest;
    }

    public void setOuter_rest(int outer_rest) {
        this.outer_rest = outer_rest;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<FitPlanStepVo> getStep_list() {
        return step_list;
    }

    public void setStep_list(List<FitPlanStepVo> step_list) {
        this.step_list = step_list;
    }

    /**
     * Declared after its accessors, which Java allows; it stays null until setStep_list runs.
     */
    List<FitPlanStepVo> step_list;
}
