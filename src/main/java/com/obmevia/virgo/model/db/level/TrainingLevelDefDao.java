/*
 * Wraps the shared DatabaseHelper's ORMLite Dao for TrainingLevelDef to save, look up and list
 * level definitions. The constructor must obtain the Dao before any other method is called. Every
 * method catches SQLException, prints it and returns a fallback (nothing, null, or 10 for the
 * maximum level) instead of throwing.
 */
package com.obmevia.virgo.model.db.level;

import android.content.Context;
import android.util.Log;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.List;

/**
 * 等级列表定义表
 * 记录了等级(小1，小2 etc)的定义相关的信息，简单的来说就是每一个等级涉及的一些细节
 */
public class TrainingLevelDefDao {

    private DatabaseHelper mHelper;
    /**
     * Set once in the constructor; if getDao throws there, the exception is printed and this stays
     * null.
     */
    private Dao<TrainingLevelDef, Integer> mDaoOpe;
    private Context mContext;

    public TrainingLevelDefDao(Context context) {
        this.mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mDaoOpe = mHelper.getDao(TrainingLevelDef.class);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * A null bean is ignored; otherwise the bean is logged, its time is stamped and it is inserted
     * or, for an existing level, overwritten.
     */
    public void add(final TrainingLevelDef bean) {
        if (null != bean) {
            Log.e("Weekly", bean.toString());
            try {
                bean.setTime(System.currentTimeMillis());
                mDaoOpe.createOrUpdate(bean);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list does nothing; each element is saved by its own add call, so a failure
     * on one bean is printed and the loop continues with the next.
     */
    public void add(List<TrainingLevelDef> list) {
        if (null != list && !list.isEmpty()) {
            for (TrainingLevelDef bean : list) {
                add(bean);
            }
        }
    }

    /**
     * Filters on the primary key, so at most one row matches; returns that row, or null when none
     * exists or the query fails.
     */
    public TrainingLevelDef getLevel(int level) {
        List<TrainingLevelDef> list = null;
        try {
            list = mDaoOpe.queryBuilder().where().eq("level", level).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (list == null || list.isEmpty()) ? null : list.get(0);

    }

    /**
     * 查询最大等级，查询失败或无数据时返回10
     */
    public int getMaxLevel() {
        // MAX over an empty table yields a single row whose value is null, so the loop skips it
        // and the method returns 10; with levels 1 to 7 stored it returns 7.
        GenericRawResults<String[]> rawResults = null;
        try {
            rawResults = mDaoOpe.queryRaw("select MAX(level) from TrainingLevelDef");
            for (String[] resultArray : rawResults) {
                if (resultArray == null) {
                    continue;
                }
                if (resultArray[0] == null) {
                    continue;
                }
                return Integer.valueOf(resultArray[0]);
            }
            return 10;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The raw results hold an open cursor, so they are closed on every path, including the
            // early return inside the loop.
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return 10;
    }

    /**
     * Returns every level row in the order the database supplies, or null when the query fails.
     */
    public List<TrainingLevelDef> getAll() {
        List<TrainingLevelDef> list = null;
        try {
            list = mDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
