/*
 * Adds a list of Plan objects to BaseResponse; one class serves both list requests.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of PlanListRequest and PlanListOnGoingRequest: a list of training plans.
 */
public class PlanListResponse extends BaseResponse {
    private List<Plan> planList;

    /**
     * Returns the stored list, not a copy; it is null until assigned.
     */
    public List<Plan> getPlanList() {
        return planList;
    }
}
