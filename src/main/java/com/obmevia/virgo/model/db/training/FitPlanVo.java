package com.obmevia.virgo.model.db.training;

/**
 * A training plan as the V2 plan join reply carries it; the app reads none of its fields.
 */
public class FitPlanVo {
}
