/*
 * Wraps the ORMLite Dao for OfflineRank rows from the shared DatabaseHelper. It stores rows by
 * insert-or-update, lists them, and derives a position from how many stored rows have a higher
 * count. SQL errors are printed and replaced with fallback values.
 */
package com.obmevia.virgo.model.db.rank;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineRankDao {
    private DatabaseHelper mHelper;
    private Dao<OfflineRank, Integer> mOfflineRankDaoOpe;
    private Context mContext;


    public OfflineRankDao(Context context) {
        mContext = context;

        try {
            mHelper = DatabaseHelper.getInstance();
            mOfflineRankDaoOpe = mHelper.getDao(OfflineRank.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(OfflineRank record) {

        boolean flag = true;
        try {
            mOfflineRankDaoOpe.createOrUpdate(record);
        } catch (SQLException e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;
    }

    public List<OfflineRank> getAll() {
        List<OfflineRank> rankRecord = null;

        try {
            rankRecord = mOfflineRankDaoOpe.queryForAll();

        } catch (SQLException e) {
            // On failure the caller gets an empty list, so callers of getAll need no null check.
            rankRecord = new ArrayList<>();
            e.printStackTrace();
        }

        return rankRecord;
    }

    /**
     * Position is one plus the number of rows whose count is strictly greater. With three rows
     * above 50, getRank(50) gives 4. Equal counts share a position.
     */
    public int getRank(int count) {
        // Stays 1 when the query fails or yields no usable row.
        int rank = 1;

        GenericRawResults<String[]> rawResults = null;
        try {
            rawResults = mOfflineRankDaoOpe.queryRaw(
                    "select count(*) from OfflineRank where count >" + count);
            Iterator<String[]> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                String result[] = iterator.next();
                if (result != null && result[0] != null) {
                    rank = Integer.valueOf(result[0]);
                    rank++;
                    break;
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Runs on success, failure and the early break alike, so the raw result cursor is
            // always released.
            if (rawResults != null) {
                try { rawResults.close(); } catch (SQLException e) { e.printStackTrace();}
            }
        }

        return rank;
    }

}
