/*
 * Adds a list of Comment objects to BaseResponse; the field starts null and no method here sets
 * it.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.model.db.social.Comment;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of FeedCommentListRequest: the comments of a feed.
 */
public class FeedCommentListResponse extends BaseResponse {
    private List<Comment> commentList;

    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes this response.
     */
    public List<Comment> getCommentList() {
        return commentList;
    }
}
