/*
 * Maps one row of table day_record per day, keyed by the day's start timestamp. DayRecordDao
 * always queries that key in seconds. Only the five DatabaseField members become columns. The
 * medal list, chip info, training info and medal map are not annotated, so they are never stored
 * or loaded by ORMLite and exist only on in-memory and Java-serialized copies. Because
 * createOrUpdate matches on the key, saving a second record for the same day start replaces the
 * first.
 */
package com.obmevia.virgo.model.db.record;

import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.model.medal.ActivityActionUrlAndGroupId;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.wallet.UserChipInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//保存每天运动记录
@DatabaseTable(tableName = "day_record")
public class DayRecord implements Serializable {

    /**
     * Primary key. DayRecordDao compares it against seconds from DateUtils2, so it must be set in
     * seconds, not milliseconds.
     */
    @DatabaseField(id = true)
    private long dayStartTime; //当天时间 00:00:00 的时间戳
    @DatabaseField
    private int fromType;
    @DatabaseField
    private long durationTime;  //运动时长
    @DatabaseField
    private String detail;  //运动时的数据详情
    @DatabaseField
    private int calories;   //消耗卡路里
    /**
     * No DatabaseField annotation, so this field and the three below it are lost when the row is
     * read back from the database.
     */
    private List<UserMedalShowBean> userMedalShowBeans; //所有获得的勋章
    private UserChipInfo userChipInfoVo;    //所有获得的积分
    private UserInfoOfTraining userInfoOfTraining;
    private Map<Integer, ActivityActionUrlAndGroupId> medalId2GroupId;

    public long getDayStartTime() {
        return dayStartTime;
    }

    public void setDayStartTime(long dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public List<UserMedalShowBean> getUserMedalShowBeans() {
        return userMedalShowBeans;
    }

    public void setUserMedalShowBeans(List<UserMedalShowBean> userMedalShowBeans) {
        this.userMedalShowBeans = userMedalShowBeans;
    }

    /**
     * This pair and getUserChipInfoVo/setUserChipInfoVo read and write the same field, so either
     * pair sees the other's value.
     */
    public UserChipInfo getUserChipInfo() {
        return userChipInfoVo;
    }

    public void setUserChipInfo(UserChipInfo userChipInfoVo) {
        this.userChipInfoVo = userChipInfoVo;
    }

    public UserInfoOfTraining getUserInfoOfTraining() {
        return userInfoOfTraining;
    }

    public void setUserInfoOfTraining(UserInfoOfTraining userInfoOfTraining) {
        this.userInfoOfTraining = userInfoOfTraining;
    }

    public Map<Integer, ActivityActionUrlAndGroupId> getMedalId2GroupId() {
        return medalId2GroupId;
    }

    public void setMedalId2GroupId(Map<Integer, ActivityActionUrlAndGroupId> medalId2GroupId) {
        this.medalId2GroupId = medalId2GroupId;
    }

    public UserChipInfo getUserChipInfoVo() {
        return userChipInfoVo;
    }

    public void setUserChipInfoVo(UserChipInfo userChipInfoVo) {
        this.userChipInfoVo = userChipInfoVo;
    }

    @Override
    public String toString() {
        // Prints only the stored columns except fromType. The non-persisted fields are left out.
        return "DayRecord{" +
                ", dayStartTime=" + dayStartTime +
                ", durationTime=" + durationTime +
                ", detail=" + detail +
                ", calories=" + calories +
                '}';
    }
}
