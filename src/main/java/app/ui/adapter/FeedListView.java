/*
 * Paged feed callbacks: both results and the end-of-list signal carry a stepIndex, and results
 * also carry a hasNext flag.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.social.Feed;

import java.util.List;

public interface FeedListView extends RequestView {
    void onGetFeedListSuccess(int stepIndex, List<Feed> feedList, boolean hasNext);
    void onNoMore(int stepIndex);
}
