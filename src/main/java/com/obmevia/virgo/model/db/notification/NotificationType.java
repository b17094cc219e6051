/*
 * Maps numeric notification codes, as stored in the push message id column, to named types; the
 * DAO uses PK's 8888 as a group covering the three PK sub-types.
 */
package com.obmevia.virgo.model.db.notification;

public enum NotificationType {
    UNKNOW(99999), PK(8888), PK_REQUEST(101), PK_COMPLETE(102), PK_REMIND(103),LOGOUT(104),FOLLOW(105), ADD_LIKE(111), ADD_COMMENTS(112), ADD_FEED(
113), FRIEND_EXERCISE(107), FRIEND_REMIND_EXERCISE(116), CHEER(117), REQUEST_FRIEND(119), BECOME_FRIEND(
115), EXERCISE_COMMENTS(121), JUMP_TO_WEB(122), BASIC_NOTIFY(124), RANK_RESET(125), REMIND_UPGRADE_LEVEL(
126),REMIND_COMPLETE_WEEK_GOAL(127),REMIND_NOT_COMPLETE_WEEK_GOAL(128),ACTIVITY_NOTICE(129);
    public int id;

    NotificationType(int id) {
        this.id = id;
    }

    /**
     * Scans values() in order; a code with no match returns UNKNOW rather than null.
     */
    public static NotificationType getType(int id) {
        for (NotificationType type : NotificationType.values()) {
            if (id == type.id) {
                return type;
            }
        }

        return UNKNOW;

    }
}
