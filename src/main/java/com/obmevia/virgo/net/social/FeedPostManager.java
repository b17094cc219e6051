/*
 * Holds one shared queue of feed posts to send and the consumer thread that drains it. The
 * consumer is created with that queue and started once, in the private constructor, when the
 * holder class first loads.
 */
package com.obmevia.virgo.net.social;

import java.util.concurrent.PriorityBlockingQueue;

public class FeedPostManager {

    /**
     * The queue is unbounded despite the initial capacity of 10, and items leave it in the natural
     * order of FeedToPost.
     */
    private PriorityBlockingQueue<FeedToPost> mPostQueue = new PriorityBlockingQueue<FeedToPost>(10);

    private FeedToPostConsumer mFeedToPostConsumer;

    public static FeedPostManager getInstance() {
        return SingletonHolder.instance;
    }

    private FeedPostManager() {
        mFeedToPostConsumer = new FeedToPostConsumer(mPostQueue);
        mFeedToPostConsumer.start();
    }

    /**
     * PriorityBlockingQueue.offer never blocks and returns true for any non-null item; a null item
     * throws.
     */
    public boolean addPost(FeedToPost feedToPost) {
        return mPostQueue.offer(feedToPost);
    }

    static class SingletonHolder {
        private static FeedPostManager instance = new FeedPostManager();

        private SingletonHolder() {}
    }
}
