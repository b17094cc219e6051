/*
 * Holds an id and raw JSON text behind getters. msgJson stays a string, so it must be parsed
 * separately.
 */
package com.obmevia.virgo.net.notification;

/**
 * A push message stored on the server: its id and the message JSON (a MoveItPushMsg).
 */
public class PushMsg {
    private long msgId;
    private String msgJson;

    public long getMsgId() {
        return msgId;
    }

    public String getMsgJson() {
        return msgJson;
    }
}
