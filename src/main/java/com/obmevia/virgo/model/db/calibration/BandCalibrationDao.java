/*
 * Saves and loads band calibration rows through an ORMLite DAO that the constructor gets from the
 * shared DatabaseHelper singleton. Each write stamps the row with the current time and goes
 * through createOrUpdate, so a row whose id already exists is replaced rather than duplicated. SQL
 * errors are printed and swallowed, so callers see a null result or no effect instead of an
 * exception.
 */
package com.obmevia.virgo.model.db.calibration;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class BandCalibrationDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<BandCalibration, Integer> mBandCalibrationDaoOpe;

    public BandCalibrationDao(Context context){
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mBandCalibrationDaoOpe = mHelper.getDao(BandCalibration.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(BandCalibration bandCalibration){
        if(bandCalibration != null){
            try {
                // The timestamp is set here, so any time the caller put on the object is replaced
                // by the moment of saving.
                bandCalibration.setTime(System.currentTimeMillis());
                mBandCalibrationDaoOpe.createOrUpdate(bandCalibration);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list does nothing, and null elements inside the list are skipped by the
     * single-item add.
     */
    public void add(List<BandCalibration> bandCalibrations){
        if(bandCalibrations != null && !bandCalibrations.isEmpty()){
            for(BandCalibration bandCalibration : bandCalibrations){
                add(bandCalibration);
            }
        }
    }

    /**
     * Matches eqId against the "type" column and returns the first matching row. It returns null
     * when nothing matches or the query fails. With several matching rows, the one returned
     * depends on the order the database gives them.
     */
    public BandCalibration getCalibration(int eqId){
        List<BandCalibration> BandCalibrations = null;
        try {
            BandCalibrations = mBandCalibrationDaoOpe.queryBuilder().
                    where().eq("type", eqId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(BandCalibrations != null && !BandCalibrations.isEmpty()){
            return BandCalibrations.get(0);
        }
        return null;
    }

    public List<BandCalibration> getAll(){
        List<BandCalibration> list = null;
        try {
            // Returns null, not an empty list, when the query throws.
            list = mBandCalibrationDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
