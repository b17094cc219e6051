/*
 * Reads and writes UserInfo rows through an ORMLite Dao keyed by uid, which the constructor takes
 * from the shared DatabaseHelper instance. Every method catches SQLException and prints its stack
 * trace instead of throwing, so a failure shows up as a null result or as no change.
 */
package com.obmevia.virgo.model.db.user;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import app.ui.adapter.SyncThread;

public class UserInfoDao {
	private Dao<UserInfo, Long> mDaoOpe;
	private DatabaseHelper mHelper;
	private Context mContext;

	/**
	 * If getDao fails, mDaoOpe stays null and every later call throws NullPointerException.
	 */
	public UserInfoDao(Context context) {
		this.mContext = context;
		try {
			mHelper = DatabaseHelper.getInstance();
			mDaoOpe = mHelper.getDao(UserInfo.class);
		} catch (SQLException e) {
            e.printStackTrace();
		}
	}

    public UserInfo getUserInfo(long uid){
        UserInfo userInfo = null;
        try {
            // Returns null both when no row has this uid and when the query fails.
            userInfo = mDaoOpe.queryForId(uid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

	/**
	 * A null list is ignored, and null entries are skipped by the single-item add.
	 */
	public void add(List<UserInfo> users) {
		if (null != users) {
			for (UserInfo user : users) {
				add(user);
			}
		}
	}

    public void add(UserInfo user) {
		if (null != user) {
			try {
				// createOrUpdate inserts a new uid or overwrites the row already stored under it,
				// so duplicate uids in a list end as the last one written.
				mDaoOpe.createOrUpdate(user);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<UserInfo> getFriends() {
		List<UserInfo> userInfos = null;
        try {
			Where<UserInfo, Long> where = mDaoOpe.queryBuilder().where();
			// Returns only rows whose relation is 3, or null if the query fails.
			userInfos = where.eq("relation", 3).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// no cached friends: start a background sync
		if (userInfos == null || userInfos.isEmpty()){
			// This runs on every call that finds nothing, including after a failed query, so
			// repeated calls can start several threads.
			new SyncThread().start();
		}
		return userInfos;
	}

	public void delete(long uid){
		try {
			DeleteBuilder<UserInfo, Long> builder = mDaoOpe.deleteBuilder();
			Where<UserInfo, Long> where = builder.where();
			where.eq("uid", uid);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void cleanFriends(){
		try {
			DeleteBuilder<UserInfo, Long> builder = mDaoOpe.deleteBuilder();
			Where<UserInfo, Long> where = builder.where();
			where.eq("relation", 3);
			// Removes every row with relation 3 and leaves rows with other relation values.
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
