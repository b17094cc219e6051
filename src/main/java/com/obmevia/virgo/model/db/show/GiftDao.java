/*
 * Holds the given Context and fetches the ORMLite Gift DAO from DatabaseHelper during
 * construction; a SQLException there is printed and leaves that DAO field null.
 */
package com.obmevia.virgo.model.db.show;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class GiftDao {
    private Context mContext;
    private Dao<Gift,Integer> mGiftDaoOpe;
    private DatabaseHelper mHelper;

    public GiftDao(Context context){
        mContext= context;
        try {
            mHelper=DatabaseHelper.getInstance();
            mGiftDaoOpe=mHelper.getDao(Gift.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
