/*
 * Saves Feed rows through an ORMLite DAO fetched from DatabaseHelper at construction. A
 * SQLException from the fetch or from a save is printed and swallowed.
 */
package com.obmevia.virgo.model.db.social;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FeedDao {
    private Context mContext;
    private Dao<Feed,Integer> mFeedDaoOpe;
    private DatabaseHelper mHelper;

    public FeedDao(Context context){
        mContext= context;
        try {
            mHelper=DatabaseHelper.getInstance();
            mFeedDaoOpe=mHelper.getDao(Feed.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts a new row, or overwrites the row with the same id.
     */
    public void addOrUpdate(Feed feed){
        try {
            mFeedDaoOpe.createOrUpdate(feed);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
