/*
 * Pairs one Plan with a list of DayDetail values on top of BaseResponse.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of PlanDayItemRequest: a plan and its day details.
 */
public class PlanDayItemResponse extends BaseResponse {
    private Plan plan;
    /**
     * Independent of plan; nothing in this class ties the list's entries to that plan.
     */
    private List<DayDetail> dayDetails;

    public Plan getPlan() {
        return plan;
    }

    public List<DayDetail> getDayDetails() {
        return dayDetails;
    }
}
