/*
 * Reads and writes DayRecord rows in day_record through the shared DatabaseHelper. Each day is
 * handled as a key range from DateUtils2's start-of-day to end-of-day seconds. List queries go
 * through ORMLite's query builder, newest first. Latest-day lookup, daily sums and the emptiness
 * check use raw SQL, whose string columns are parsed by hand and whose cursors are closed in
 * finally blocks. SQL errors never propagate: list methods return null, and the others fall back
 * to today's start, zero totals or "empty".
 */
package com.obmevia.virgo.model.db.record;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import app.ui.adapter.DateUtils2;

public class DayRecordDao {
    private DatabaseHelper mHelper;
    private Dao<DayRecord, Integer> mRecordDaoOpe;
    private Context mContext;


    public DayRecordDao(Context context) {
        mContext = context;

        try {
            mHelper = DatabaseHelper.getInstance();
            mRecordDaoOpe = mHelper.getDao(DayRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DayRecord> getAll() {
        List<DayRecord> records = null;

        try {
            // Ordered by dayStartTime descending, newest day first. Null if the query fails.
            records = mRecordDaoOpe.queryBuilder().orderBy("dayStartTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return records;
    }

    public List<DayRecord> getRecords(long timeStamp) {
        List<DayRecord> dayRecordList = null;

        try {
            // Both bounds come from the same timeStamp, so the inclusive BETWEEN covers only the
            // day containing it. getLatestTotalTimeAndCal() passes seconds here.
            final long start = DateUtils2.toDayStartSeconds(timeStamp);
            final long end = DateUtils2.toDayEndSeconds(timeStamp);
            dayRecordList = mRecordDaoOpe.queryBuilder().orderBy("dayStartTime", false)
                    .where().between("dayStartTime", start, end)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dayRecordList;
    }

    public List<DayRecord> getRecordsFromTime(long fromTime) {
        List<DayRecord> fromTimeList = null;

        try {
            // Includes the whole day containing fromTime and every later day, newest first.
            fromTimeList = mRecordDaoOpe.queryBuilder().orderBy("dayStartTime", false)
                    .where().ge("dayStartTime", DateUtils2.toDayStartSeconds(fromTime))
                    .query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return fromTimeList;
    }

    public void add(DayRecord record) {

        try {
            // A record whose dayStartTime already exists replaces that row. Values are not added
            // together.
            mRecordDaoOpe.createOrUpdate(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取最近的一条记录
     */
    public long getLastTime() {

        GenericRawResults<String[]> rawResults = null;
        try {
            // Raw results come back as strings. Only the first column of the newest row is parsed
            // below.
            rawResults = mRecordDaoOpe.queryRaw(
                    "select dayStartTime from day_record order by dayStartTime desc limit 1");
            Iterator<String[]> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                String result[] = iterator.next();
                if (result != null && result[0] != null) {
                    // Returning here still runs the finally block, so the cursor is closed.
                    return Long.valueOf(result[0]);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        //没有记录或查询失败时的默认值
        return DateUtils2.getDayStartMillis() / 1000;
    }

    /**
     * 获取当前时间所在那天的总时长和卡路里
     */
    public int[] getLatestTotalTimeAndCal() {
        // Converts current milliseconds to the seconds the day-bound helpers receive.
        return getLatestTotalTimeAndCal(System.currentTimeMillis() / 1000);
    }

    /**
     * 统计指定时间所在那天的总时长和卡路里
     */
    public int[] getLatestTotalTimeAndCal(long timeStamp) {

        GenericRawResults<String[]> rawResults = null;
        int totalTime = 0;
        int totalCal = 0;
        try {
            final long start = DateUtils2.toDayStartSeconds(timeStamp);
            final long end = DateUtils2.toDayEndSeconds(timeStamp);
            // %d writes the two long bounds as plain digits. The sums cover every row whose key
            // falls inside that day.
            final String sql = String.format("select " +
                    "sum(durationTime),sum(calories) from day_record where dayStartTime between %d and %d", start, end);
            rawResults = mRecordDaoOpe.queryRaw(sql);
            Iterator<String[]> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                String result[] = iterator.next();
                // SQL SUM over no matching rows gives NULL, so both totals stay 0 when the day has
                // no records.
                if (result != null && result[0] != null && result[1] != null) {
                    totalTime = Integer.valueOf(result[0]);
                    totalCal = Integer.valueOf(result[1]);
                    break;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always index 0 for duration and index 1 for calories, both 0 after a failure.
        return new int[]{totalTime, totalCal};
    }


    /**
     * 是否为空
     */
    public boolean isEmpty() {
        // Starts true, so a failed count query reports the table as empty.
        boolean isEmpty = true;
        GenericRawResults<String[]> rawResults = null;
        try {
            rawResults = mRecordDaoOpe.queryRaw("select count(*) from day_record");
            Iterator<String[]> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                final String result[] = iterator.next();
                if (result != null && result[0] != null) {
                    final long count = Long.valueOf(result[0]);
                    // Any count of one or more means not empty.
                    isEmpty = count <= 0;
                    break;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return isEmpty;
    }
}
