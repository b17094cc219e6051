/*
 * Delivers KolUserRanking entries, a separate myKolUserRanking and an int totalMonthScore, and
 * separately asks the view to hide loading.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.kol.KolUserRanking;

import java.util.List;

public interface KolUserRankingView extends RequestView {
    void onGetKolUserRanking(List<KolUserRanking> kolUserRankingList, KolUserRanking myKolUserRanking, int totalMonthScore);
    void hideLoading();
}
