/*
 * View callback that receives a fetched list of Feed items in one call.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.social.Feed;

import java.util.List;

public interface FeedView extends RequestView {
    void onGetFeedList(List<Feed> feedList);
}
