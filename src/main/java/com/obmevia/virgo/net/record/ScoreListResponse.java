/*
 * Holds the decoded score list. Gson fills dayScoreList from the JSON key of that name, and the
 * field stays null when the key is absent.
 */
package com.obmevia.virgo.net.record;

import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class ScoreListResponse extends BaseResponse {

    private List<DayRecord> dayScoreList;

    public List<DayRecord> getScoreList() {
        return dayScoreList;
    }

    public void setScoreList(List<DayRecord> dayRecords) {
        this.dayScoreList = dayRecords;
    }
}
