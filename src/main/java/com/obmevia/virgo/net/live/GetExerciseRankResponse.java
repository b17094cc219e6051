/*
 * Holds the ranking list that Gson decodes from a ranking reply, along with the status fields
 * inherited from BaseResponse.
 */
package com.obmevia.virgo.net.live;

import com.obmevia.virgo.model.live.ExerciseRanking;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class GetExerciseRankResponse extends BaseResponse {
    /**
     * Filled from the JSON key rankingList; it stays null if the reply lacks that key.
     */
    private List<ExerciseRanking> rankingList;

    public List<ExerciseRanking> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<ExerciseRanking> rankingList) {
        this.rankingList = rankingList;
    }

}
