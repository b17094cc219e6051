/*
 * Keeps one RunTime row per calendar day. Before writing or reading by day, it converts timestamps
 * to the start of the day with DateUtils2.toDayStartMillis. add builds or takes a row and
 * createOrUpdate replaces any existing row for that day. getUnuploadRunTime lists rows still
 * flagged as not uploaded, and the delete methods remove a row by entity or by its exact day key.
 * SQL errors are printed and reads then return null.
 */
package com.obmevia.virgo.model.db.common;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import app.ui.adapter.DateUtils2;

public class RunTimeDao {

    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<RunTime, Integer> mDaoOpe;

    public RunTimeDao(Context mContext) {
        this.mContext = mContext;
        try {
            mHelper = DatabaseHelper.getInstance();
            mDaoOpe = mHelper.getDao(RunTime.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<RunTime> getUnuploadRunTime() {
        List<RunTime> runTimeList = null;
        try {
            // Returns an empty list when every row is uploaded and null when the query fails.
            runTimeList = mDaoOpe.queryBuilder().where().eq("isUpload", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return runTimeList;
    }

    /**
     * 获取跑步记录
     */
    public RunTime getRunTime(long dayTime) {
        RunTime runTime = null;
        try {
            // Normalizing lets any millisecond within a day find that day's row. queryForFirst
            // returns null when there is none.
            runTime = mDaoOpe.queryBuilder().where().eq("dayTimeMs", DateUtils2.toDayStartMillis(dayTime)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return runTime;
    }

    /**
     * Replaces the whole row, so totalRunTime is not added to an existing total and the caller
     * must pass the total already summed. The upload flag goes back to false, so an updated day
     * shows up again in getUnuploadRunTime.
     */
    public void add(long dayTime, long startTime, long totalRunTime) {
        RunTime runTime = new RunTime();
        runTime.setDayTimeMs(DateUtils2.toDayStartMillis(dayTime));
        runTime.setTotalRunTimeMs(totalRunTime);
        runTime.setStartTimeMs(startTime);
        runTime.setUpload(false);
        try {
            mDaoOpe.createOrUpdate(runTime);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the row as given without normalizing dayTimeMs, so getRunTime only finds it if the
     * caller already set a day-start value.
     */
    public void add(RunTime runTime) {
        try {
            mDaoOpe.createOrUpdate(runTime);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(RunTime runTime) {
        try {
            mDaoOpe.delete(runTime);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * dayTimeMs is not normalized here: it must be the exact stored day-start key, or no row is
     * deleted.
     */
    public void delete(long dayTimeMs) {
        try {
            DeleteBuilder<RunTime, Integer> deleteBuilder = mDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("dayTimeMs", dayTimeMs);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
