/*
 * Reply to adding a feed comment, holding the base fields plus the commentId the server returns.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.net.BaseResponse;

public class FeedCommentResponse extends BaseResponse {


    int commentId;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
