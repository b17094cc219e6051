/*
 * Callbacks that deliver a PkActivityRankingResult and, separately, an ActivityInfoForKols result,
 * on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.net.challenge.ActivityInfoForKols;
import com.obmevia.virgo.net.challenge.PkActivityRankingResult;

public interface PkRankingView extends RequestView {
    void onGetPkActivityRanking(PkActivityRankingResult pkActivityRankingResult);
    void onGetActivityInfoForKols(ActivityInfoForKols activityInfoForKols);
}
