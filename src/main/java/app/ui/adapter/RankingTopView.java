/*
 * Top-ranking callbacks in which the by-score variant ends with a double total and the by-rank
 * variant with an int total.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.rank.RankingBean;

import java.util.List;

public interface RankingTopView extends RequestView {
    void onGetTopByScore(List<RankingBean> rankingBeanList, RankingBean myRanking, double totalScore);
    void onGetTopByRank(List<RankingBean> rankingBeanList, RankingBean myRanking, int totalRank);
}
