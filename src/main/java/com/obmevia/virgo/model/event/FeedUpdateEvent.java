/*
 * Carries a feed id with its isLiked value and its praise and comment counts, all public fields
 * assigned once by the constructor.
 */
package com.obmevia.virgo.model.event;

public class FeedUpdateEvent {
    public long feedId;
    public int isLiked;
    public int praiseNum;
    public int commentNum;

    public FeedUpdateEvent(long feedId, int isLiked, int praiseNum, int commentNum) {
        this.feedId = feedId;
        this.isLiked = isLiked;
        this.praiseNum = praiseNum;
        this.commentNum = commentNum;
    }
}
