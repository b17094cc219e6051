/*
 * Holds one training comment behind getters only. commentId and updateTimeByM are primitives, so a
 * missing value reads as 0, while comment and the SimpleUserInfo author read as null.
 */
package com.obmevia.virgo.model.profile;

import com.obmevia.virgo.model.SimpleUserInfo;

/**
 * A comment on a user's daily training: its id, text, the time it was last changed (updateTimeByM)
 * and who wrote it.
 */
public class ScoreCommentBean {
    private long commentId;
    private String comment;
    private long updateTimeByM;
    private SimpleUserInfo simpleUserInfo;

    public long getCommentId() {
        return commentId;
    }

    public String getComment() {
        return comment;
    }

    public long getUpdateTimeByM() {
        return updateTimeByM;
    }

    public SimpleUserInfo getSimpleUserInfo() {
        return simpleUserInfo;
    }
}
