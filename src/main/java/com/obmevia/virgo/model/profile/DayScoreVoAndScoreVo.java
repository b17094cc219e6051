/*
 * Groups one day's DayScoreVo with that day's list of Record entries, per-day comment, dislike and
 * like counters, a like-and-comment flag and a training progress value. The class only has getters
 * and setters, so nothing here keeps these fields consistent with each other.
 */
package com.obmevia.virgo.model.profile;

import com.obmevia.virgo.model.db.record.Record;

import java.util.List;

public class DayScoreVoAndScoreVo {
    DayScoreVo dayScoreVo;
    /**
     * The list is stored and returned by reference. Changes made to the list passed into
     * setScoreVos, or to the one returned by getScoreVos, are therefore seen through this object.
     */
    List<Record> scoreVos;
    int dayCommentNum;
    int dayDisLikeNum;
    int dayLikeNum; //当日动态赞的总条数
    /**
     * setLikeAndCommentFlag accepts any int. Nothing in this class limits the flag to the codes
     * noted beside it.
     */
    int likeAndCommentFlag;// 0:没赞没评论:1:点过赞:2 评论:3 都有
    /**
     * Defaults to 0.0 until set, and no range is enforced.
     */
    double trainingProgress;//训练进度

    public DayScoreVo getDayScoreVo() {
        return dayScoreVo;
    }

    public void setDayScoreVo(DayScoreVo dayScoreVo) {
        this.dayScoreVo = dayScoreVo;
    }

    public List<Record> getScoreVos() {
        return scoreVos;
    }

    public void setScoreVos(List<Record> scoreVos) {
        this.scoreVos = scoreVos;
    }

    public int getDayCommentNum() {
        return dayCommentNum;
    }

    public void setDayCommentNum(int dayCommentNum) {
        this.dayCommentNum = dayCommentNum;
    }

    public int getDayDisLikeNum() {
        return dayDisLikeNum;
    }

    public void setDayDisLikeNum(int dayDisLikeNum) {
        this.dayDisLikeNum = dayDisLikeNum;
    }

    public int getDayLikeNum() {
        return dayLikeNum;
    }

    public void setDayLikeNum(int dayLikeNum) {
        this.dayLikeNum = dayLikeNum;
    }

    public int getLikeAndCommentFlag() {
        return likeAndCommentFlag;
    }

    public void setLikeAndCommentFlag(int likeAndCommentFlag) {
        this.likeAndCommentFlag = likeAndCommentFlag;
    }

    public double getTrainingProgress() {
        return trainingProgress;
    }

    public void setTrainingProgress(double trainingProgress) {
        this.trainingProgress = trainingProgress;
    }
}
