/*
 * Score callbacks for a single day's DayScoreVoAndScoreVo, a list of such day scores, or the
 * GrandTotalScoreAndFeedCount, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.model.profile.GrandTotalScoreAndFeedCount;

import java.util.List;

public interface ScoreView extends RequestView {
    void onGetDayScore(DayScoreVoAndScoreVo dayScore);
    void onGetGrandTotalScore(GrandTotalScoreAndFeedCount grandTotalScore);
    void onGetDayScoreList(List<DayScoreVoAndScoreVo> scoreList);
}
