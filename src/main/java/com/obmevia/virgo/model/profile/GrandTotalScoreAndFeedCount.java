/*
 * Bundles a GrandTotalScore and a UserInfoOfTraining4Other with three int counters (feed count,
 * assessment score and score like count) so they travel as one value. Both nested objects are held
 * by reference and are null until their setters are called. The int counters default to 0.
 */
package com.obmevia.virgo.model.profile;

public class GrandTotalScoreAndFeedCount {
    GrandTotalScore grandTotalScore;
    UserInfoOfTraining4Other userInfoOfTraining4Other;
    int feedCount;
    int assessmentScore;
    int scoreLikeCount;

    public int getScoreLikeCount() {
        return scoreLikeCount;
    }

    public void setScoreLikeCount(int scoreLikeCount) {
        this.scoreLikeCount = scoreLikeCount;
    }

    public GrandTotalScore getGrandTotalScore() {
        return grandTotalScore;
    }

    public void setGrandTotalScore(GrandTotalScore grandTotalScore) {
        this.grandTotalScore = grandTotalScore;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public int getAssessmentScore() {
        return assessmentScore;
    }

    public void setAssessmentScore(int assessmentScore) {
        this.assessmentScore = assessmentScore;
    }

    public UserInfoOfTraining4Other getUserInfoOfTraining4Other() {
        return userInfoOfTraining4Other;
    }

    public void setUserInfoOfTraining4Other(UserInfoOfTraining4Other userInfoOfTraining4Other) {
        this.userInfoOfTraining4Other = userInfoOfTraining4Other;
    }

    @Override
    public String toString() {
        // The nested objects are rendered through their own toString, so the GrandTotalScore
        // portion expands to its full field list. A nested object that was never set prints as
        // null.
        final StringBuilder sb = new StringBuilder("GrandTotalScoreAndFeedCount{");
        sb.append("grandTotalScore=").append(grandTotalScore);
        // This label is appended without a leading ", " or an "=". Its text therefore runs
        // straight on from the grandTotalScore value, for example
        // "...detail='null'}userInfoOfTraining4Othernull".
        sb.append("userInfoOfTraining4Other").append(userInfoOfTraining4Other);
        sb.append(", feedCount=").append(feedCount);
        sb.append(", assessmentScore=").append(assessmentScore);
        sb.append(", scoreLikeCount=").append(scoreLikeCount);
        sb.append('}');
        return sb.toString();
    }
}
