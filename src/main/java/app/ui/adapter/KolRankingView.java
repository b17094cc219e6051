/*
 * Delivers a KolRanking list together with a separate myKolRanking entry, and asks the view to
 * hide loading.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.kol.KolRanking;

import java.util.List;

public interface KolRankingView extends RequestView {
    void onGetKolRanking(List<KolRanking> kolRankingList, KolRanking myKolRanking);
    void hideLoading();
}
