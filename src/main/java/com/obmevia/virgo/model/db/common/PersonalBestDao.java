/*
 * Reads and writes PersonalBest rows through the shared DAO. It only deals with categories whose
 * value lies between DeviceType.PUSH_UP.ordinal() and DeviceType.RESISTANT_BAND.ordinal(), both
 * ends included. add silently drops records outside that range, and getAll filters them out after
 * loading. getPersonalBest does no range check. Errors are printed and reads then return null.
 */
package com.obmevia.virgo.model.db.common;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class PersonalBestDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<PersonalBest, Integer> mDaoOpe;

    public PersonalBestDao(Context mContext) {
        this.mContext = mContext;
        try {
            mHelper = DatabaseHelper.getInstance();
            mDaoOpe = mHelper.getDao(PersonalBest.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部基本力量历史的个人最好记录
     */
    public List<PersonalBest> getAll() {
        List<PersonalBest> bestList = null;
        try {
            // Loads every row and filters in memory rather than in the query. If the query throws,
            // the method returns null.
            bestList = mDaoOpe.queryBuilder().query();
            //移除非基本力量的条目
            Iterator<PersonalBest> iterator = bestList.iterator();
            while (iterator.hasNext()) {
                PersonalBest item = iterator.next();
                // Both bounds are inclusive. Because the range comes from enum ordinals,
                // reordering the DeviceType constants changes which stored rows pass.
                if (item.getCategory() < DeviceType.PUSH_UP.ordinal() || item.getCategory() > DeviceType.RESISTANT_BAND.ordinal()) {
                    iterator.remove();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bestList;
    }

    /**
     * 获取某个类型的个人最好记录
     *
     * @param category 设备类型
     */
    public List<PersonalBest> getPersonalBest(int category) {
        List<PersonalBest> bestList = null;
        try {
            // Since category is the id column, the list has at most one element, and unlike getAll
            // it is not range-filtered.
            bestList = mDaoOpe.queryBuilder().where().eq("category", category).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bestList;
    }

    /**
     * personalBest must not be null, because getCategory is called on it directly. Out-of-range
     * records are not saved, and the caller gets no signal of that.
     */
    public void add(PersonalBest personalBest) {
        if (personalBest.getCategory() >= DeviceType.PUSH_UP.ordinal() && personalBest.getCategory() <= DeviceType.RESISTANT_BAND.ordinal()) {
            try {
                // Keyed by category, so this replaces the stored best whether or not the new value
                // is higher. Any comparison has to happen before this call.
                mDaoOpe.createOrUpdate(personalBest);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
