/*
 * Two ranking callbacks share a RankingBean list and a myRanking entry; the by-score variant adds
 * a double total and the by-rank variant an int total.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.rank.RankingBean;

import java.util.List;

public interface RankingListView extends RequestView {
    void onGetRankingListByScore(List<RankingBean> rankingBeanList, RankingBean myRanking, double totalScore);
    void onGetRankingListByRank(List<RankingBean> rankingBeanList, RankingBean myRanking, int totalRank);
}
