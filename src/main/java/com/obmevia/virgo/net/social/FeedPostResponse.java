/*
 * Adds the new feed's long id to BaseResponse; it reads 0 until something sets it.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.net.BaseResponse;

/**
 * Reply of FeedPostRequest: the id of the new feed.
 */
public class FeedPostResponse extends BaseResponse {
    private long feedId;

    public long getFeedId() {
        return feedId;
    }
}
