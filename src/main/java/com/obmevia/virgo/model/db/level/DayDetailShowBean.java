/*
 * Holds what one training-detail screen shows: two completion counts and the list of per-day
 * detail beans. The setter keeps the given list reference as it is and nothing here validates the
 * counts against the list.
 */
package com.obmevia.virgo.model.db.level;

import java.io.Serializable;
import java.util.List;

/**
 * 显示每一天的训练详单的时候，需要用到的参数
 */
public class DayDetailShowBean implements Serializable{
    int completeDaysNum;                //每周完整完成日数
    int completeWeek;                   //完整的周数量（每周七天）
    List<EveryDayDetailShowBean> everyDayDetailShowBeans;  //详情

    public int getCompleteDaysNum() {
        return completeDaysNum;
    }

    public void setCompleteDaysNum(int completeDaysNum) {
        this.completeDaysNum = completeDaysNum;
    }

    public int getCompleteWeek() {
        return completeWeek;
    }

    public void setCompleteWeek(int completeWeek) {
        this.completeWeek = completeWeek;
    }

    public List<EveryDayDetailShowBean> getEveryDayDetailShowBeans() {
        return everyDayDetailShowBeans;
    }

    public void setEveryDayDetailShowBeans(List<EveryDayDetailShowBean> everyDayDetailShowBeans) {
        this.everyDayDetailShowBeans = everyDayDetailShowBeans;
    }
}
