/*
 * Adds one page of Feed objects to BaseResponse; the list starts null and nothing here assigns it.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

/**
 * Reply of FeedListRequest: one page of feeds.
 */
public class FeedListResponse extends BaseResponse {
    private List<Feed> feedList;

    /**
     * Hands out the stored list itself, so callers share it rather than receive a copy.
     */
    public List<Feed> getFeedList() {
        return feedList;
    }
}
