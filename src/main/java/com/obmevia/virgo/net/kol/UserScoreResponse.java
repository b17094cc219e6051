/*
 * Gson target for the userScore reply, which adds a day score and a month score to the base
 * response; a field missing from the JSON leaves its getter returning null.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.model.db.kol.KolsUserDayScore;
import com.obmevia.virgo.model.db.kol.KolsUserMonthScore;
import com.obmevia.virgo.net.BaseResponse;

public class UserScoreResponse extends BaseResponse {
    private KolsUserDayScore dayScore;
    private KolsUserMonthScore monthScore;

    public KolsUserDayScore getDayScore() {
        return dayScore;
    }

    public void setDayScore(KolsUserDayScore dayScore) {
        this.dayScore = dayScore;
    }

    public KolsUserMonthScore getMonthScore() {
        return monthScore;
    }

    public void setMonthScore(KolsUserMonthScore monthScore) {
        this.monthScore = monthScore;
    }
}
