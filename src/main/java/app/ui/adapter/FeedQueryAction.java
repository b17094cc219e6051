/*
 * Contract for querying a user's feed entries from a create time.
 */
package app.ui.adapter;

public interface FeedQueryAction {

    void queryFeed(long userId, long createTime);
}
