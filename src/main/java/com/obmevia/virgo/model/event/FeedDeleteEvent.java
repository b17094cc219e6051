/*
 * Carries the id of one feed in a public long field.
 */
package com.obmevia.virgo.model.event;

public class FeedDeleteEvent {
    public long feedId;

    public FeedDeleteEvent(long feedId) {
        this.feedId = feedId;
    }
}
