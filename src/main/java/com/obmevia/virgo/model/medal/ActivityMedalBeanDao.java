/*
 * Stores and reads ActivityMedalBean rows through an ORMLite Dao taken from the shared
 * DatabaseHelper. add inserts a row or replaces the one with the same id. queryForMainPopDialog
 * hands out the newest obtained medal at most once each time the new-activity-medal flag in
 * UserInfoCache is raised.
 */
package com.obmevia.virgo.model.medal;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ActivityMedalBeanDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<ActivityMedalBean, Integer> mDaoOpe;

    public ActivityMedalBeanDao(Context context) {
        this.mContext = context;
        // An SQLException from getDao is printed and swallowed. mDaoOpe then stays null for later
        // calls.
        try {
            mHelper = DatabaseHelper.getInstance();
            mDaoOpe = mHelper.getDao(ActivityMedalBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void add(ActivityMedalBean medal) {
        try {
            mDaoOpe.createOrUpdate(medal);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the row with the largest createTimeByM among those with isObtain equal to 1. It
     * returns that row only while hasNewActivityMedal is true, and clears the flag as it does, so
     * a second call gives null until the flag is set again. It also returns null when no row
     * matches or the query fails.
     */
    public ActivityMedalBean queryForMainPopDialog() {
        try {
            ActivityMedalBean medal = mDaoOpe.queryBuilder().orderBy("createTimeByM", false)
                    .where()
                    .eq("isObtain", 1).queryForFirst();
            if (medal != null && UserInfoCache.getInstance().hasNewActivityMedal()) {
                UserInfoCache.getInstance().setHasNewActivityMedal(false);
                return medal;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
