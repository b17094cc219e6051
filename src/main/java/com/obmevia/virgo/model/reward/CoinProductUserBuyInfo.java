/*
 * A @Parcel model with two strings and getters only. Parceler's generated wrapper carries it
 * between screens, and a field that was never set reads as null.
 */
package com.obmevia.virgo.model.reward;

import org.parceler.Parcel;

/**
 * What the user gave when claiming a reward: the e-mail the reward goes to and the text of its
 * delivery status.
 */
@Parcel
public class CoinProductUserBuyInfo {
    /**
     * Fields stay package-private because CoinProductUserBuyInfo$$Parcelable reads and writes them
     * directly.
     */
    String eMail;
    String rewardStatusDesc;

    public String geteMail() {
        return eMail;
    }

    public String getRewardStatusDesc() {
        return rewardStatusDesc;
    }
}
