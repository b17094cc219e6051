package com.obmevia.virgo.model.profile;

/**
 * The training level of another user as a profile reply carries it; the app reads none of its
 * fields.
 */
public class UserInfoOfTraining4Other {
}
