/*
 * Wraps the ORMLite DAO for IMGroupInfo rows, taken from the shared DatabaseHelper instance, and
 * offers save, delete by group id, single lookup and full listing. Every operation catches
 * SQLException, prints it and returns normally, so a caller learns of a failure only through a
 * null result from the read methods. The list save loops over the single save.
 */
package com.obmevia.virgo.model.db.im;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.im.IMGroupInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class IMGroupInfoDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<IMGroupInfo, Integer> mIMGroupDaoOpe;

    public IMGroupInfoDao(Context context) {
        this.mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            // If getDao throws, the stack trace is printed and the DAO field stays null.
            mIMGroupDaoOpe = mHelper.getDao(IMGroupInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(IMGroupInfo imGroupInfo) {
        if (imGroupInfo != null) {
            try {
                // createOrUpdate inserts the row or, when a row with the same id exists, updates
                // it.
                mIMGroupDaoOpe.createOrUpdate(imGroupInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(String groupId) {
        try {
            DeleteBuilder<IMGroupInfo, Integer> deleteBuilder = mIMGroupDaoOpe.deleteBuilder();
            // Matches on the groupId column, so every row with that value is removed, not just
            // one.
            deleteBuilder.where().eq("groupId", groupId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(List<IMGroupInfo> imGroupInfos) {
        if (imGroupInfos != null) {
            for (IMGroupInfo imGroupInfo : imGroupInfos) {
                save(imGroupInfo);
            }
        }
    }

    public IMGroupInfo getGroupInfo(String gid) {
        try {
            // Several rows may share a groupId; only the first one returned is used, and null
            // comes back when none match or the query fails.
            List<IMGroupInfo> infos = mIMGroupDaoOpe.queryForEq("groupId", gid);
            if (infos != null && infos.size() > 0) {
                return infos.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<IMGroupInfo> getAll() {
        // Stays null if the query throws, so null means failure, while an empty list means there
        // are no rows.
        List<IMGroupInfo> groupInfos = null;
        try {
            groupInfos = mIMGroupDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groupInfos;
    }

}
