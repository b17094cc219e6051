/*
 * Maps one day's running total to the run_time table, keyed by dayTimeMs so each day has a single
 * row, with a flag recording whether the row has been sent to the server.
 */
package com.obmevia.virgo.model.db.common;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "run_time")
public class RunTime {

    /**
     * RunTimeDao.add(long, long, long) and getRunTime normalize to the start of the day, so any
     * time within one day resolves to the same key.
     */
    @DatabaseField(id = true)
    private long dayTimeMs; // 日期毫秒数

    /**
     * RunTimeDao queries the "isUpload" column by name, and ORMLite takes that column name from
     * this field, so renaming the field breaks that query.
     */
    @DatabaseField
    private boolean isUpload; // 是否已经保存到服务器

    @DatabaseField
    private long startTimeMs; // 记录起始时间

    @DatabaseField
    private long totalRunTimeMs; // 总的跑步时间

    /**
     * No-argument constructor needed by ORMLite to build rows it reads.
     */
    public RunTime() {
    }

    public long getDayTimeMs() {
        return dayTimeMs;
    }

    public void setDayTimeMs(long dayTimeMs) {
        this.dayTimeMs = dayTimeMs;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public long getTotalRunTimeMs() {
        return totalRunTimeMs;
    }

    public void setTotalRunTimeMs(long totalRunTimeMs) {
        this.totalRunTimeMs = totalRunTimeMs;
    }

    @Override
    public String toString() {
        return "RunTime{" +
                "dayTimeMs=" + dayTimeMs +
                ", startTimeMs=" + startTimeMs +
                ", totalRunTimeMs=" + totalRunTimeMs +
                ", isUpload=" + isUpload +
                '}';
    }
}
