/*
 * A pair of ranking and award behind getters. awardInfo reads null when the reply has no award,
 * while kolsRanking reads 0.
 */
package com.obmevia.virgo.net.challenge;

/**
 * A user's standing in a KOL challenge activity: the team ranking and the coupon earned.
 */
public class PkActivityOfUserBeanResult {
    private int kolsRanking;
    private AwardInfo awardInfo;

    public int getKolsRanking() {
        return kolsRanking;
    }

    public AwardInfo getAwardInfo() {
        return awardInfo;
    }
}
