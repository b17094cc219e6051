/*
 * Callbacks that deliver an IMGroupActivity and a RankingListAndMyRanking; ChatMessageView builds
 * on this interface.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.im.IMGroupActivity;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;

public interface GroupActivityView extends RequestView {
    void onGetGroupActivity(IMGroupActivity info);
    void onGetGroupRanking(RankingListAndMyRanking ranking);
}
