/*
 * A ranking row behind getters. ranking and count are ints that default to 0 when absent, and the
 * SimpleUserInfo is a nested object that is null if missing.
 */
package com.obmevia.virgo.net.challenge;

import com.obmevia.virgo.model.SimpleUserInfo;

/**
 * One row of a challenge ranking: place, count and the user.
 */
public class PkActivityRanking {
    private int ranking;
    private int count;
    private SimpleUserInfo simpleUserInfo;

    public int getRanking() {
        return ranking;
    }

    public int getCount() {
        return count;
    }

    public SimpleUserInfo getSimpleUserInfo() {
        return simpleUserInfo;
    }
}
