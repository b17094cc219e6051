/*
 * Holds a Plan together with a single DayDetail on top of BaseResponse.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of PlanJoinRequest: the joined plan and the detail of its current day.
 */
public class PlanJoinResponse extends BaseResponse {
    private Plan plan;
    /**
     * A single detail, unlike the list that PlanDayItemResponse carries.
     */
    private DayDetail dayDetail;

    public Plan getPlan() {
        return plan;
    }

    public DayDetail getDayDetail() {
        return dayDetail;
    }
}
