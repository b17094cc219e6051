/*
 * Plain mutable holder for one activity entry: scalar fields for its state, text, links and time
 * bounds, plus optional nested coin and medal beans and a list of condition beans, each read and
 * written through a matching getter and setter. Nothing here validates fields or ties them to each
 * other, so a caller can set any combination, and toString prints every field, nested objects
 * through their own toString, for logging.
 */
package com.obmevia.virgo.model.db.event;

import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.reward.CoinProductBean;

import java.util.List;

public class ActivityInfo {
    /**
     * Status values such as isFinish, isJoin and lotteryStatus are plain ints, not booleans; this
     * class gives no value a meaning, and each is 0 until set.
     */
    private int isFinish;
    private int activityType;
    private String title;
    private String detail;              //活动描述
    private String imgUrl;              //banner路径
    private String actionUrl;
    /**
     * Begin and end times are both ints, and the setters do not check that beginTime comes before
     * endTime.
     */
    private int beginTime;
    private int endTime;
    private int isJoin;
    /**
     * activityId is the only long field here; every other number is an int.
     */
    private long activityId;
    private int lotteryStatus;

    private CoinProductBean coinProductBean;        //金币bean
    private UserMedalShowBean userMedalShowBean;    //勋章bean
    /**
     * The list is stored by reference, and the getter returns that same list, so changes made
     * through it show in this object; it is null until set.
     */
    private List<UserConditionShowBeans> userConditionShowBeans;

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getLotteryStatus() {
        return lotteryStatus;
    }

    public void setLotteryStatus(int lotteryStatus) {
        this.lotteryStatus = lotteryStatus;
    }

    public CoinProductBean getCoinProductBean() {
        return coinProductBean;
    }

    public void setCoinProductBean(CoinProductBean coinProductBean) {
        this.coinProductBean = coinProductBean;
    }

    public UserMedalShowBean getUserMedalShowBean() {
        return userMedalShowBean;
    }

    public void setUserMedalShowBean(UserMedalShowBean userMedalShowBean) {
        this.userMedalShowBean = userMedalShowBean;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, which may be null, rather than an empty list.
     */
    public List<UserConditionShowBeans> getUserConditionShowBeans() {
        return userConditionShowBeans;
    }

    public void setUserConditionShowBeans(List<UserConditionShowBeans> userConditionShowBeans) {
        this.userConditionShowBeans = userConditionShowBeans;
    }


    /**
     * String concatenation turns null fields into the text null, so this never throws on unset
     * references; the two beans and the list print through their own toString.
     */
    @Override
    public String toString() {
        return "ActivityInfo{" +
                "isFinish=" + isFinish +
                ", activityType=" + activityType +
                ", title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", isJoin=" + isJoin +
                ", activityId=" + activityId +
                ", lotteryStatus=" + lotteryStatus +
                ", coinProductBean=" + coinProductBean +
                ", userMedalShowBean=" + userMedalShowBean +
                ", userConditionShowBeans=" + userConditionShowBeans +
                '}';
    }
}
