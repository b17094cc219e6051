/*
 * Read-only holder: with no setters, both fields stay null unless something fills them from
 * outside the class.
 */
package com.obmevia.virgo.model;

/**
 * The name and avatar of a user, as rankings and comments carry them.
 */
public class SimpleUserInfo {
    private String nickName;
    private String portraits;

    public String getNickName() {
        return nickName;
    }

    public String getPortraits() {
        return portraits;
    }
}
