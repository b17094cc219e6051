/*
 * Callback that receives the history ranking entries as a HistoryRankingVo list.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.rank.HistoryRankingVo;

import java.util.List;

public interface HistoryRankingView extends RequestView {
    void onGetRankingSuccess(List<HistoryRankingVo> list);
}
