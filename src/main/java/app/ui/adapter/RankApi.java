/*
 * Starts loading the global ranking for a rank type, or friend ranking.
 */
package app.ui.adapter;

public interface RankApi {
    void loadGlobalRank(int rankType);
    void loadFriendRank();
}
