/*
 * Two int fields with getters. A missing status reads as 0, which is the already-claimed value.
 */
package com.obmevia.virgo.net.challenge;

/**
 * The coupon a challenge earned: status 0 means it was claimed before; amount is the discount in
 * tenths (85 = 8.5).
 */
public class AwardInfo {
    private int status;
    private int amount;

    public int getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }
}
