/*
 * Saves and loads push-up calibration rows through the ORMLite DAO that the shared DatabaseHelper
 * provides. Writes stamp the current time and use createOrUpdate. Reads return either every row or
 * the first row whose uid equals the user id currently held in UserInfoCache. Database errors are
 * printed and turn into null results.
 */
package com.obmevia.virgo.model.db.calibration;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class PushupCalibrationDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<PushUpCalibration, Integer> mCalibrationDaoOpe;
    public PushupCalibrationDao(Context context){
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mCalibrationDaoOpe = mHelper.getDao(PushUpCalibration.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(PushUpCalibration pushUpCalibration){
        if(pushUpCalibration != null){
            try {
                // Any time set by the caller is replaced by the moment of saving.
                pushUpCalibration.setTime(System.currentTimeMillis());
                mCalibrationDaoOpe.createOrUpdate(pushUpCalibration);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public List<PushUpCalibration> getAll(){
        List<PushUpCalibration> list = null;
        try {
            list = mCalibrationDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the calibration belonging to the cached current user, or null when no row has that
     * uid or the query fails.
     */
    public PushUpCalibration getMyCalibration(){
        List<PushUpCalibration> list = null;
        try {
            // The user id is read at call time, so the result follows whichever user the cache
            // holds at that moment.
            long uid = UserInfoCache.getInstance().getUserId();
            list = mCalibrationDaoOpe.queryBuilder()
                    .where().eq("uid", uid)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(list != null && !list.isEmpty()){
            return list.get(0);
        } else {
            return null;
        }
    }

}
