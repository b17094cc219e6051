/*
 * Persists Grip devices by mac through the DAO from the shared DatabaseHelper. save stamps
 * refresh_time and uses createOrUpdate, so saving again updates the row in place. exists counts
 * rows with a parameterized raw query, and resetState clears the connected and syncing flags on
 * every row in one statement. SQL errors are printed and then swallowed. Reads then return null,
 * or false in the case of exists.
 */
package com.obmevia.virgo.model.db.device;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class GripDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<Grip, Integer> mGripDaoOpe;

    public GripDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mGripDaoOpe = mHelper.getDao(Grip.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null grip is skipped. refresh_time is overwritten on each call, so it records the last
     * save.
     */
    public void save(Grip grip) {
        if (grip != null) {
            grip.setRefresh_time(System.currentTimeMillis());
            try {
                mGripDaoOpe.createOrUpdate(grip);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deleting a mac that is not stored affects no rows and raises no error.
     */
    public void delete(String mac) {
        try {
            DeleteBuilder<Grip, Integer> deleteBuilder = mGripDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("mac", mac);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list does nothing and null elements are skipped. Each element is saved as its own
     * statement, not in a single transaction.
     */
    public void save(List<Grip> grips) {
        if (grips != null) {
            for (Grip grip : grips) {
                save(grip);
            }
        }
    }

    public List<Grip> getAll() {
        List<Grip> grips = null;
        try {
            grips = mGripDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return grips;
    }

    /**
     * Returns true only when the count is above zero. It returns false when the count is zero, the
     * first column is null, or the query fails.
     */
    public boolean exists(String mac) {
        GenericRawResults<String[]> rawResults = null;
        try {
            // mac is bound as an argument rather than formatted into the SQL
            rawResults = mGripDaoOpe.queryRaw(
                    String.format("select count(*) from  %s where mac=?", Grip.TABLE_NAME), String.valueOf(mac));
            // count(*) yields a single row, so the loop returns on its first pass. Long.valueOf
            // parses the count text, for example "1" gives true.
            for (String[] resultArray : rawResults) {
                if (resultArray != null && resultArray[0] != null) {
                    return Long.valueOf(resultArray[0]) > 0;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block runs on every exit, including the early return inside the loop, so
            // the raw results are always closed.
            if (rawResults != null) {
                try {
                    rawResults.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public List<Grip> get(String mac) {
        List<Grip> grips = null;
        try {
            // mac is the primary key, so the list holds at most one Grip. It is null when the
            // query fails.
            grips = mGripDaoOpe.queryForEq("mac", mac);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return grips;
    }

    /**
     * 重置所有设备的连接状态和同步状态
     */
    public void resetState() {
        try {
            // There is no where clause, so every stored device is reset. The value 0 is the false
            // value that ORMLite stores for boolean columns in SQLite.
            mGripDaoOpe.executeRaw(String.format("update %s set connected=0, isSyncing=0", Grip.TABLE_NAME));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
