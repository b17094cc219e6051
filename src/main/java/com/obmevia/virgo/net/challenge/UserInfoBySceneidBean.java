/*
 * A pair behind getters; userId is a long and reads 0 when the reply carries no user.
 */
package com.obmevia.virgo.net.challenge;

/**
 * The user who scanned the WeChat QR code of a scene id, and that user's login flag.
 */
public class UserInfoBySceneidBean {
    private long userId;
    private int flag;

    public long getUserId() {
        return userId;
    }

    public int getFlag() {
        return flag;
    }
}
