/*
 * Contract for paging one coach's user ranking from a start offset, either without a month or for
 * a given year and month.
 */
package app.ui.adapter;

/**
 * Loads pages of the ranking of one coach's (kol's) users.
 */
public interface KolUserRankingPresenter {
    void loadUserRanking(int kolId, int start, int count);

    void loadUserRanking(int kolId, int year, int month, int start, int count);
}
