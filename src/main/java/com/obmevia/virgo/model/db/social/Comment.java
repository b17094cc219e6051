/*
 * One object serves as both the stored comment row and the reply object. The full constructor lets
 * a comment be built in code. userId and feedId are stored but have no getters here.
 */
package com.obmevia.virgo.model.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 评论: a comment on a feed, with its author and the time it was posted (pubTime, seconds). The
 * server's commentId is the primary key, so storing a comment again updates its row.
 */
@DatabaseTable
public class Comment {
    @DatabaseField(id = true)
    private long commentId;
    @DatabaseField
    private long userId;
    @DatabaseField
    private long feedId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String userAvatar;
    /**
     * In seconds: pubTime * 1000 gives milliseconds for Date, so 1,000 s becomes 1,000,000 ms.
     */
    @DatabaseField
    private long pubTime;
    @DatabaseField
    private String content;

    /**
     * ORMLite and Gson need this no-argument constructor to build rows.
     */
    public Comment() {
    }

    /**
     * Takes every field. commentId is the key, so passing an id that is already stored makes a
     * later store replace that row.
     */
    public Comment(long commentId, long userId, long feedId, String userName, String userAvatar, long pubTime, String content) {
        this.commentId = commentId;
        this.userId = userId;
        this.feedId = feedId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.pubTime = pubTime;
        this.content = content;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public long getPubTime() {
        return pubTime;
    }

    public String getContent() {
        return content;
    }
}
