/*
 * Pairs one FitPlanVo with one FitPlanDayVo; both package-private fields stay null until their
 * setters run.
 */
package com.obmevia.virgo.model.db.training;

public class FitPlanJoinReturnVo {
    FitPlanDayVo dayDetail;
    FitPlanVo plan;

    public FitPlanDayVo getDayDetail() {
        return dayDetail;
    }

    public void setDayDetail(FitPlanDayVo dayDetail) {
        this.dayDetail = dayDetail;
    }

    public FitPlanVo getPlan() {
        return plan;
    }

    public void setPlan(FitPlanVo plan) {
        this.plan = plan;
    }
}
