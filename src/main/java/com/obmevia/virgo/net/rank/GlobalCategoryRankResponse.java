/*
 * Data holder for the category-ranking reply: a RankingListAndMyRanking in the field data, beside
 * whatever BaseResponse contributes.
 */
package com.obmevia.virgo.net.rank;

import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.BaseResponse;

/**
 * Json数据格式Bean
 * /fitness/score/getGlobalCategoryRanking
 */

public class GlobalCategoryRankResponse extends BaseResponse {
    /**
     * Gson matches the JSON key "data" to this field name, even though the accessors use a
     * different name.
     */
    private RankingListAndMyRanking data;

    public RankingListAndMyRanking getRankingListAndMyRanking() {
        return data;
    }

    public void setRankingListAndMyRanking(RankingListAndMyRanking data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Only data is printed; the inherited fields are left out.
        return "GlobalCategoryRankResponse{" +
                "data=" + data +
                '}';
    }
}
