/*
 * Pairs a MonthScoreVo with a UserInfoOfTraining4Other and two counters, feed count and assessment
 * score, so they can be passed around as one object.
 */
package com.obmevia.virgo.model.profile;

public class MonthScoreVoAndFeed {
    MonthScoreVo monthScoreVo;
    UserInfoOfTraining4Other userInfoOfTraining4Other;
    /**
     * Both counters are boxed Integer, unlike the int counters in GrandTotalScoreAndFeedCount. An
     * unset count therefore reads as null rather than 0, and callers must check for null before
     * unboxing it.
     */
    Integer feedCount;
    Integer assessmentScore;

    public Integer getAssessmentScore() {
        return assessmentScore;
    }

    public void setAssessmentScore(Integer assessmentScore) {
        this.assessmentScore = assessmentScore;
    }

    public Integer getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(Integer feedCount) {
        this.feedCount = feedCount;
    }

    public MonthScoreVo getMonthScoreVo() {
        return monthScoreVo;
    }

    public void setMonthScoreVo(MonthScoreVo monthScoreVo) {
        this.monthScoreVo = monthScoreVo;
    }

    public UserInfoOfTraining4Other getUserInfoOfTraining4Other() {
        return userInfoOfTraining4Other;
    }

    public void setUserInfoOfTraining4Other(UserInfoOfTraining4Other userInfoOfTraining4Other) {
        this.userInfoOfTraining4Other = userInfoOfTraining4Other;
    }
}
