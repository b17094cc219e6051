/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs NetEase's servers and
 * Android-only native libraries and so cannot run here. Together with NimServer it is a small
 * working IM kept in memory; only the members the app calls are here.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A team's fields changed (e.g. its name). */
public class UpdateTeamAttachment extends NotificationAttachment {
    private final HashMap<TeamFieldEnum, Serializable> updated;

    public UpdateTeamAttachment(Map<TeamFieldEnum, Serializable> updated) {
        super(NotificationType.UpdateTeam);
        this.updated = new HashMap<TeamFieldEnum, Serializable>(updated);
    }

    public Map<TeamFieldEnum, Serializable> getUpdatedFields() {
        return updated;
    }
}
