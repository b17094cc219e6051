/*
 * Contract for loading a feed list from the start or within a time range.
 */
package app.ui.adapter;

public interface FeedListAction {

    void loadFeedListFromFirst(int type, long userId, int number);

    void loadFeedList(int type, long userId, long firstCreateTime, long lastCreateTime);
}
