package com.obmevia.virgo.model.medal;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class UserMedalShowBeanDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<UserMedalShowBean, Integer> mUserMedalShowBeenDao;

    public UserMedalShowBeanDao(Context context) {
        this.mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mUserMedalShowBeenDao = mHelper.getDao(UserMedalShowBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates new entry and if the id already exists then updates the values in the table.
     */
    public void createOrUpdate(UserMedalShowBean umsb) {
        try {
            // SQL errors are printed and swallowed, so callers cannot tell whether the row was
            // stored.
            mUserMedalShowBeenDao.createOrUpdate(umsb);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates new entry if it does not already exist.
     */
    public void createIfNotExists(UserMedalShowBean umsb) {
        try {
            mUserMedalShowBeenDao.createIfNotExists(umsb);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Latest obtained medal for the main pop dialog, only if the user has a new medal.
     */
    public UserMedalShowBean queryForMainPopDialog() {
        try {
            // Sorted by createTimeByM descending and filtered to isObtain 1, so the first row is
            // the latest obtained medal. The column names are literal strings.
            UserMedalShowBean umsb = mUserMedalShowBeenDao.queryBuilder().orderBy("createTimeByM", false)
                    .where()
                    .eq("isObtain", 1).queryForFirst();
            // The flag is cleared only when a medal is returned. If no obtained medal exists yet,
            // it stays set for a later call. After a successful return, further calls give null
            // until the flag is set again.
            if (umsb != null && UserInfoCache.getInstance().hasUserNewMedal()) {
                UserInfoCache.getInstance().setUserHasNewMedal(false);
                return umsb;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
