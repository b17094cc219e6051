/*
 * Wraps the trainingRecord table in one ORMLite DAO from the shared DatabaseHelper and handles its
 * startTime values with the DateUtils2 millisecond helpers. getLastDayTrainingRecordCount first
 * calls getLastTime and then counts the rows on that day. getLastTrainingPlan takes the newest
 * matching record and resolves its plan through PlanDao. SQLExceptions are printed and swallowed,
 * which leaves each method's default result.
 */
package com.obmevia.virgo.model.db.record;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;

import app.ui.adapter.DateUtils2;

public class TrainingRecordDao {
    private Dao<TrainingRecord, Integer> mRecordDaoOpe;
    private DatabaseHelper mHelper;
    private Context mContext;

    public TrainingRecordDao(Context context) {
        this.mContext = context;

        try {
            mHelper = DatabaseHelper.getInstance();
            mRecordDaoOpe = mHelper.getDao(TrainingRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最近一条训练记录的开始时间
     *
     * @return 最近记录的开始时间，没有记录或查询失败时返回 getDayStartMillis()
     */
    public long getLastTime() {
        GenericRawResults<String[]> raw = null;
        try {
            String sql = "select startTime from trainingRecord order by startTime desc limit 1";
            raw = mRecordDaoOpe.queryRaw(sql);
            for (String[] value : raw) {
                if (value != null && value[0] != null) {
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
        // Unlike RecordDao, this fallback stays in milliseconds, matching the millisecond day
        // bounds that getLastDayTrainingRecordCount builds from it.
        return DateUtils2.getDayStartMillis();
    }

    /** 训练记录新增一条数据 */
    public void add(TrainingRecord record){
        try {
            // A plain insert, not createOrUpdate; if the insert throws, the exception is only
            // printed and the record is not stored.
            mRecordDaoOpe.create(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新一天的训练总数
     *
     * @return 训练的总数
     */
    public int getLastDayTrainingRecordCount() {
        int count = 0;
        // With no records, getLastTime returns the start of today, so the count covers today and
        // comes out 0.
        long lastTime = getLastTime();
        GenericRawResults<String[]> raw = null;
        try {
            String sql = String.format("select count(*) from trainingRecord where startTime between %d and %d",
                    DateUtils2.toDayStartMillis(lastTime), DateUtils2.toDayEndMillis(lastTime));
            raw = mRecordDaoOpe.queryRaw(sql);
            for (String[] value : raw) {
                if (value != null && value[0] != null) {
                    count = Integer.valueOf(value[0]);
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
        return count;
    }

    public Plan getLastTrainingPlan(){
        Plan plan = null;
        try {
            // A new PlanDao is built on each call from the stored Context, the only place this
            // class uses mContext.
            PlanDao planDao = new PlanDao(mContext);
            // Finds the newest record whose planId is among the ids from planDao.getMyPlansId(),
            // or null when no record matches.
            TrainingRecord lastTrainingRecord = mRecordDaoOpe.queryBuilder().orderBy("startTime", false).where().in("planId", planDao.getMyPlansId()).queryForFirst();
            if (lastTrainingRecord != null) {
                plan = planDao.getPlan(lastTrainingRecord.getPlanId());
            }else{
                // Without a matching record, the plan comes from planDao.getLastJoinPlan()
                // instead.
                plan = planDao.getLastJoinPlan();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return plan;
    }

}
