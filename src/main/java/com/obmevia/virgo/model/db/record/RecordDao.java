/*
 * Reads and writes the local record table through one ORMLite DAO, which the constructor fetches
 * from the shared DatabaseHelper instance. Queries filter and sort on startTime, which is compared
 * with values from the DateUtils2 seconds helpers. List queries return rows newest first. Every
 * SQLException is caught and printed, so list methods return null, getLastTime falls back to a
 * DateUtils2 value, and the totals stay zero. Raw SQL results are closed in finally blocks even
 * when a value is returned early.
 */
package com.obmevia.virgo.model.db.record;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import app.ui.adapter.DateUtils2;

/**
 * 用户本地运动记录表操作类
 */
public class RecordDao {
    /**
     * ORMLite DAO for Record with Integer ids; it stays null if getDao throws in the constructor.
     */
    private Dao<Record, Integer> mRecordDaoOpe;
    private DatabaseHelper mHelper;
    private Context mContext;

    public RecordDao(Context context) {
        this.mContext = context;

        try {
            mHelper = DatabaseHelper.getInstance();
            mRecordDaoOpe = mHelper.getDao(Record.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部运动记录
     */
    public List<Record> getAll() {
        // Stays null if the query throws, so callers get null rather than an empty list.
        List<Record> list = null;
        try {
            QueryBuilder<Record, Integer> queryBuilder = mRecordDaoOpe.queryBuilder();
            queryBuilder.orderBy("startTime", false);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取某天的运动记录
     */
    public List<Record> getRecords(long value) {
        List<Record> list = null;
        try {
            QueryBuilder<Record, Integer> queryBuilder = mRecordDaoOpe.queryBuilder();
            queryBuilder.orderBy("startTime", false);
            Where<Record, Integer> where = queryBuilder.where();
            where.between("startTime", DateUtils2.toDayStartSeconds(value), DateUtils2.toDayEndSeconds(value));
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** 获取指定时间所在天及之后的所有记录 */
    public List<Record> getRecordsFromTime(long value){
        List<Record> list = null;
        try {
            QueryBuilder<Record, Integer> queryBuilder = mRecordDaoOpe.queryBuilder();
            // Every record that starts on the given day or later, latest first.
            queryBuilder.orderBy("startTime", false);
            Where<Record, Integer> where = queryBuilder.where();
            where.ge("startTime", DateUtils2.toDayStartSeconds(value));
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 新增运动记录表数据
     * 如果记录已存在，则更新数据
     */
    public void add(Record record) {
        try {
            // ORMLite inserts the row when its id is not yet in the table and updates the existing
            // row otherwise.
            mRecordDaoOpe.createOrUpdate(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除运动记录表数据
     */
    public void delete(Record record) {
        if (record != null) {
            // Deletes by startTime rather than by id, so every row that shares this start time is
            // removed.
            delete(record.getStartTime());
        }
    }

    /**
     * 删除运动记录表数据
     *
     * @param startTime 要删除记录的开始时间
     */
    public void delete(long startTime) {
        try {
            DeleteBuilder<Record, Integer> builder = mRecordDaoOpe.deleteBuilder();
            Where<Record, Integer> where = builder.where();
            where.eq("startTime", startTime);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最近一条运动记录的开始时间
     *
     * @return 最近记录的开始时间，没有记录或查询失败时返回 getDayStartMillis() / 1000
     */
    public long getLastTime() {
        GenericRawResults<String[]> raw = null;
        try {
            // Descending order with limit 1 yields at most one row, and that row holds the newest
            // startTime.
            String sql = "select startTime from record order by startTime desc limit 1";
            raw = mRecordDaoOpe.queryRaw(sql);
            for (String[] value : raw) {
                if (value != null && value[0] != null) {
                    // Returning here still runs the finally block, so raw is closed.
                    return Long.valueOf(value[0]);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (raw != null) {
                try {
                    raw.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when there are no rows, when startTime is null, or when the query fails; the
        // division by 1000 turns the milliseconds value into seconds, the unit of the other bounds
        // in this class.
        return DateUtils2.getDayStartMillis() / 1000;
    }

    /**
     * 获取当天的运动时间与卡路里消耗
     *
     * @return 0-运动时间 1-卡路里消耗
     */
    public int[] getLatestTotalTimeAndCal() {
        // Passes the current time in seconds, the unit that the seconds-based day helpers receive.
        return getLatestTotalTimeAndCal(System.currentTimeMillis() / 1000);
    }

    /**
     * 获取运动记录指定日期的运动时间与卡路里消耗
     *
     * @return 0-运动时间 1-卡路里消耗
     */
    public int[] getLatestTotalTimeAndCal(long value) {
        GenericRawResults<String[]> raw = null;
        // Index 0 holds the summed durationTime and index 1 the summed calories; both stay 0
        // unless a row with two non-null sums is read.
        int[] latestTC = {0, 0};
        try {
            // Only numbers are formatted into the SQL. An aggregate without GROUP BY returns one
            // row even when no record matches, with both sums NULL, so an empty day leaves {0, 0}.
            String sql = String.format("select sum(durationTime),sum(calories) from record where startTime between %d and %d",
                    DateUtils2.toDayStartSeconds(value), DateUtils2.toDayEndSeconds(value));
            raw = mRecordDaoOpe.queryRaw(sql);
            for (String[] row : raw) {
                if (row != null && row[0] != null && row[1] != null) {
                    latestTC[0] = Integer.valueOf(row[0]);
                    latestTC[1] = Integer.valueOf(row[1]);
                    break;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (raw != null) {
                try {
                    raw.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return latestTC;
    }

    /**
     * 获取所有的没上传的记录
     * @return 返回List集合
     */
    public List<Record> getUnuploadRecords() {
        List<Record> list = null;
        try {
            QueryBuilder<Record, Integer> queryBuilder = mRecordDaoOpe.queryBuilder();
            queryBuilder.orderBy("startTime", false);
            Where<Record, Integer> where = queryBuilder.where();
            where.eq("isUploaded", false);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
