/*
 * Holds one activity push, either an activity result or a new-activity notice. No constructor or
 * setter fills the fields, so a plain new instance has 0 and null everywhere until a deserializer
 * sets them, and the getters only return what was set. Every field is a String, int or long, so
 * the object serializes without extra work.
 */
package com.obmevia.virgo.model;

import java.io.Serializable;

/**
 * A MoveIt activity push (the data of an ACTIVITY_NOTICE MoveItPushMsg): type 1 is an activity
 * result, type 2 a new activity notice. expiredTime is in seconds. It goes into dialog arguments,
 * hence Serializable.
 */
public class MoveItActivityInfo implements Serializable {
    private int type;
    private String title;
    private String subTitle;
    private String buttonTitle;
    private String img;
    private String actionUrl;
    /**
     * Seconds, not milliseconds: compare it with System.currentTimeMillis() / 1000, so a value of
     * 1,000 matches 1,000,000 ms.
     */
    private long expiredTime;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getImg() {
        return img;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Prints all seven fields for logs; a new field should be added here too.
     */
    @Override
    public String toString() {
        return "MoveItActivityInfo{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", buttonTitle='" + buttonTitle + '\'' +
                ", img='" + img + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", expiredTime=" + expiredTime +
                '}';
    }
}
