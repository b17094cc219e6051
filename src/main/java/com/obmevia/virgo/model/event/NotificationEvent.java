/*
 * Pairs a message id with a NotificationType, both held in public fields; the constructor does not
 * reject a null type.
 */
package com.obmevia.virgo.model.event;

import com.obmevia.virgo.model.db.notification.NotificationType;

public class NotificationEvent {
    public long mMsgId;
    public NotificationType type;

    public NotificationEvent(long mMsgId, NotificationType type) {
        this.mMsgId = mMsgId;
        this.type = type;
    }
}
