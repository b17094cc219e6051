package com.obmevia.virgo.model.db.event;

/**
 * A condition of an activity as the server lists it; the app reads none of its fields.
 */
public class UserConditionShowBeans {
}
