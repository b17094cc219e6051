package com.obmevia.virgo.model.db.training;

/**
 * One step of a plan loop (V2 plan API); the app reads none of its fields.
 */
public class FitPlanStepVo {
}
