/*
 * Has the same shape as RankingListView: a RankingBean list plus myRanking, with either a double
 * score total or an int rank total.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.rank.RankingBean;

import java.util.List;

public interface RankingView extends RequestView {
    void onGetRankingByScore(List<RankingBean> rankingBeanList, RankingBean myRanking, double totalScore);
    void onGetRankingByRank(List<RankingBean> rankingBeanList, RankingBean myRanking, int totalRank);
}
