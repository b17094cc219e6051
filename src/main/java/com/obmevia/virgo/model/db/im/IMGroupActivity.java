/*
 * Read-only view of a group's activity. The ranking is nested inside it, so one object gives both
 * the activity card and its ranking list.
 */
package com.obmevia.virgo.model.db.im;

import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;

/**
 * The activity of an IM group: name, image, page URL, its time span (beginTime and endTime in
 * seconds) and the group's ranking in it.
 */
public class IMGroupActivity {
    private String activityName;
    private String activityImgUrl;
    private String actionUrl;
    /**
     * Both times are in seconds, so multiply by 1000 for Date or other millisecond APIs; 1,000 s
     * becomes 1,000,000 ms.
     */
    private long beginTime;
    private long endTime;
    /**
     * Null whenever it was not filled in, so check it before reading the ranking.
     */
    private RankingListAndMyRanking rankingListAndMyRanking;

    public String getActivityName() {
        return activityName;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public RankingListAndMyRanking getRankingListAndMyRanking() {
        return rankingListAndMyRanking;
    }
}
