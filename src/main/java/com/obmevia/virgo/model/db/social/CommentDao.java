/*
 * Saves Comment rows through an ORMLite DAO fetched from DatabaseHelper at construction.
 * SQLExceptions from the fetch or from a save are printed, not thrown, so callers see no failure.
 */
package com.obmevia.virgo.model.db.social;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class CommentDao {

    private Context mContext;
    private Dao<Comment,Integer> mCommentDaoOpe;
    private DatabaseHelper mHelper;

    public CommentDao(Context context){
        mContext= context;
        try {
            mHelper=DatabaseHelper.getInstance();
            mCommentDaoOpe=mHelper.getDao(Comment.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts when no row has c's id, and otherwise overwrites that row.
     */
    public void addOrUpdate(Comment c){
        try {
            mCommentDaoOpe.createOrUpdate(c);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
