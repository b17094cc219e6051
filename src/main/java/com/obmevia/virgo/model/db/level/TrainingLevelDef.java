/*
 * Maps one row of the TrainingLevelDef table through ORMLite: the numeric level is the primary
 * key, and the other fields describe that level's calorie target, cycle length, images, titles and
 * upgrade and goal types. Identity is defined by level alone, both in the database and in equals
 * and hashCode. A row is therefore replaced, never duplicated, when another object with the same
 * level is written, and Java collections treat such objects as the same entry.
 */
package com.obmevia.virgo.model.db.level;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 等级定义表，包括小一，小二等等等信息
 */
@DatabaseTable(tableName = TrainingLevelDef.TABLE_NAME)
public class TrainingLevelDef implements Serializable {

    public static final String TABLE_NAME = "TrainingLevelDef";

    @DatabaseField
    public int dailyCaloriesExpend;

    /**
     * Primary key, so createOrUpdate on an object with an existing level overwrites that row
     * instead of inserting a new one.
     */
    @DatabaseField(id = true)
    public int level;

    @DatabaseField
    public int trainingCycleDay;   //训练周期天数

    /**
     * 升级前  开始的天数
     */
    @DatabaseField
    public int fitnessDay;

    //训练的周数
    @DatabaseField
    public int trainingCycleWeek;

    @DatabaseField
    public String title;

    @DatabaseField
    public String levelImg;

    @DatabaseField
    public int upgradeType;

    @DatabaseField
    public int setGoalType;

    @DatabaseField
    public String levelImg4female;  //女性等级图片code

    /**
     * Write timestamp in milliseconds; TrainingLevelDefDao.add sets it to the current time just
     * before each save, so any value set by a caller is replaced.
     */
    @DatabaseField
    public long time;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDailyCaloriesExpend() {
        return dailyCaloriesExpend;
    }

    public void setDailyCaloriesExpend(int dailyCaloriesExpend) {
        this.dailyCaloriesExpend = dailyCaloriesExpend;
    }

    public int getFitnessDay() {
        return fitnessDay;
    }

    public void setFitnessDay(int fitnessDay) {
        this.fitnessDay = fitnessDay;
    }

    public static String getTableName() {
        return TABLE_NAME;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public int getTrainingCycleDay() {
        return trainingCycleDay;
    }

    public void setTrainingCycleDay(int trainingCycleDay) {
        this.trainingCycleDay = trainingCycleDay;
    }

    public int getTrainingCycleWeek() {
        return trainingCycleWeek;
    }

    public void setTrainingCycleWeek(int trainingCycleWeek) {
        this.trainingCycleWeek = trainingCycleWeek;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevelImg() {
        return levelImg;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getLevelImg4female() {
        return levelImg4female;
    }

    public void setLevelImg4female(String levelImg4female) {
        this.levelImg4female = levelImg4female;
    }

    public int getSetGoalType() {
        return setGoalType;
    }

    public void setSetGoalType(int setGoalType) {
        this.setGoalType = setGoalType;
    }

    /**
     * Compares only level, so two objects with level 3 but different titles or images are equal;
     * this matches the primary key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrainingLevelDef that = (TrainingLevelDef) o;

        return level == that.level;

    }

    /**
     * Persisted column like the others, stored and read through ORMLite via the annotation.
     */
    @DatabaseField
    public String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the level itself, consistent with equals, so equal objects always hash alike; for
     * example, level 5 hashes to 5.
     */
    @Override
    public int hashCode() {
        return level;
    }

    /**
     * Lists every persisted field except subtitle, for logging such as the call in
     * TrainingLevelDefDao.add.
     */
    @Override
    public String toString() {
        return "TrainingLevelDef{" +
                "dailyCaloriesExpend=" + dailyCaloriesExpend +
                ", level=" + level +
                ", trainingCycleDay=" + trainingCycleDay +
                ", fitnessDay=" + fitnessDay +
                ", trainingCycleWeek=" + trainingCycleWeek +
                ", title='" + title + '\'' +
                ", levelImg='" + levelImg + '\'' +
                ", upgradeType=" + upgradeType +
                ", setGoalType=" + setGoalType +
                ", levelImg4female=" + levelImg4female +
                ", time=" + time +
                '}';
    }
}
