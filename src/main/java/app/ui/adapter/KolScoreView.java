/*
 * A single callback hands over a KolInfo, the month score, a double myScore and the KolUserRanking
 * list together.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolUserRanking;
import com.obmevia.virgo.model.db.kol.KolsOwnerMonthScore;

import java.util.List;

public interface KolScoreView extends RequestView {
    void onGetKolScore(KolInfo result, KolsOwnerMonthScore score, double myScore, List<KolUserRanking> kolUserRankingList);
}
