package app.ui.adapter;

/**
 * Loads pages of the coach (kol) ranking for a KolRankingView.
 */
public interface KolRankingPresenter {
    /** The current month, by page. */
    void loadRanking(int page, int count);

    /** A given month, from a start offset. */
    void loadRanking(int year, int month, int start, int count);
}
