/*
 * Wraps the ORMLite DAO for PkActivityInfo, taken from the DatabaseHelper singleton, to upsert
 * activities and read them all back.
 */
package com.obmevia.virgo.model.db.pk;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class PkActivityDao {
    private DatabaseHelper mHelper;
    private Dao<PkActivityInfo, Integer> mPkActivityDaoOpe;

    private Context mContext;

    /**
     * If getDao throws, the exception is only printed and the DAO field stays null for later
     * calls.
     */
    public PkActivityDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mPkActivityDaoOpe = mHelper.getDao(PkActivityInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate inserts or replaces the row by activity_id; false means an SQLException was
     * thrown.
     */
    public boolean add(PkActivityInfo info) {
        try {
            mPkActivityDaoOpe.createOrUpdate(info);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<PkActivityInfo> getActvityList() {
        List<PkActivityInfo> allactivityinfos = null;
        try {
            allactivityinfos = mPkActivityDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return allactivityinfos;
    }
}
