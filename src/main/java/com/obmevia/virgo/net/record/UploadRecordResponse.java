/*
 * Holds the day summary returned after an upload, including any new medals and chip info. dayScore
 * is null when the reply omits it.
 */
package com.obmevia.virgo.net.record;

import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.net.BaseResponse;

public class UploadRecordResponse extends BaseResponse {

    private DayRecord dayScore;

    public DayRecord getDayScore() {
        return dayScore;
    }

    public void setDayScore(DayRecord dayScore) {
        this.dayScore = dayScore;
    }
}
