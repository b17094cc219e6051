/*
 * Adds an int plan id to BaseResponse; it reads 0 while unset.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of PlanQuitRequest: the id of the plan that was quit.
 */
public class PlanQuitResponse extends BaseResponse {
    private int planId;

    public int getPlanId() {
        return planId;
    }
}
