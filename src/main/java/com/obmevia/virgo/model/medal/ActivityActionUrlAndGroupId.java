/*
 * Holds the action URL and group id that the two-argument ActivityMedalBean constructor copies
 * into a medal, next to the fields it takes from a UserMedalShowBean.
 */
package com.obmevia.virgo.model.medal;

import java.io.Serializable;

public class ActivityActionUrlAndGroupId implements Serializable {
    String actionUrl;
    String groupId;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
