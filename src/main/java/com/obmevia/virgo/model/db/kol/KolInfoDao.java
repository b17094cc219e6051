/*
 * Wraps the ORMLite DAO for KolInfo rows from the shared DatabaseHelper, with save, delete, lookup
 * by kolId and listing. Each SQLException is printed and swallowed, so reads return null on
 * failure and writes fail without telling the caller.
 */
package com.obmevia.virgo.model.db.kol;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class KolInfoDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<KolInfo, Integer> mkolInfoDaoOpe;

    public KolInfoDao(Context context) {
        this.mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            // If getDao throws, the trace is printed and the DAO field stays null.
            mkolInfoDaoOpe = mHelper.getDao(KolInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(KolInfo kolInfo) {
        if (kolInfo != null) {
            try {
                // kolId is the primary key, so this updates the existing row with that id or
                // inserts a new one.
                mkolInfoDaoOpe.createOrUpdate(kolInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(int kolId) {
        try {
            DeleteBuilder<KolInfo, Integer> deleteBuilder = mkolInfoDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("kolId", kolId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(List<KolInfo> kolInfos) {
        if (kolInfos != null) {
            for (KolInfo kolInfo : kolInfos) {
                save(kolInfo);
            }
        }
    }

    public List<KolInfo> getAll() {
        // Null only when the query throws; an empty table gives an empty list.
        List<KolInfo> infos = null;
        try {
            infos = mkolInfoDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    public KolInfo get(int kolId) {
        KolInfo info = null;
        try {
            // idEq targets the kolId primary key, so at most one row matches; null comes back when
            // none does or the query fails.
            info = mkolInfoDaoOpe.queryBuilder().where().idEq(kolId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

}
