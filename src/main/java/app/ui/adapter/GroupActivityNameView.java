/*
 * Callbacks that pair a group activity or its ranking with a name string; unlike most sibling
 * views, this one does not extend RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.im.IMGroupActivity;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;

public interface GroupActivityNameView {
    void onGetGroupActivityNamed(IMGroupActivity info, String name);
    void onGetGroupRankingNamed(RankingListAndMyRanking ranking, String name);
}
