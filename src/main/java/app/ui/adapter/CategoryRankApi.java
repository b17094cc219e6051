/*
 * Starts loading a category's global ranking by rank type, or its friend ranking.
 */
package app.ui.adapter;

public interface CategoryRankApi {
    void loadGlobalRank(int category, int rankType);
    void loadFriendRank(int category);
}
