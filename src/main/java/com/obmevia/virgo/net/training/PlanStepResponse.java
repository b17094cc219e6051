/*
 * Holds the parsed reply for one plan day: errCode and errMsg from BaseResponse plus a DayDetail,
 * which stays null when the JSON lacks it; PlanStepRequest checks for that null before saving
 * steps.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Plan step response.
 */

public class PlanStepResponse extends BaseResponse {
    private DayDetail dayDetail;

    public DayDetail getDayDetail() {
        return dayDetail;
    }

    public void setDayDetail(DayDetail dayDetail) {
        this.dayDetail = dayDetail;
    }

    @Override
    public String toString() {
        return "PlanStepResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", dayDetail=" + dayDetail +
                '}';
    }
}
