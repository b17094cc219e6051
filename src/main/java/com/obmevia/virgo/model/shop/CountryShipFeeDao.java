/*
 * Stores and reads CountryShipFee rows through an ORMLite Dao taken from the shared DatabaseHelper
 * in the constructor. Every method catches SQLException and only prints it, so a failed read
 * returns null and the caller gets no error. The list save replaces the whole table, while the
 * single save inserts or updates by id.
 */
package com.obmevia.virgo.model.shop;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/** 国家运费信息访问层 */
public class CountryShipFeeDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    /** 数据库操作对象 */
    private Dao<CountryShipFee, Integer> mCountryShipFeeOpe;

    public CountryShipFeeDao(Context context) {
        this.mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mCountryShipFeeOpe = mHelper.getDao(CountryShipFee.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 保存数据 */
    public void save(CountryShipFee shipFee) {
        if (shipFee != null ) {
            try {
                // createOrUpdate inserts when no row has this id and otherwise overwrites that
                // row.
                mCountryShipFeeOpe.createOrUpdate(shipFee);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** 删除单个记录
     * @param countryId 国家ID
     */
    public void delete(int countryId) {
        try {
            DeleteBuilder<CountryShipFee, Integer> deleteBuilder = mCountryShipFeeOpe.deleteBuilder();
            // Matches on the id column; an unknown id deletes nothing.
            deleteBuilder.where().eq("id", countryId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 批量保存信息 */
    public void save(List<CountryShipFee> shipFees) {
        // A null or empty list returns at once, so the table is cleared only when there is
        // something to write. If two entries share an id, the one saved last wins, and null
        // entries are skipped by the single save.
        if (shipFees != null && !shipFees.isEmpty()) {
            //先清空数据表
            mHelper.clearTable(CountryShipFee.class);
            //保存数据
            for (CountryShipFee shipFee : shipFees) {
                save(shipFee);
            }
        }
    }

    /** 获取所有国家运费信息 */
    public List<CountryShipFee> getAll() {
        List<CountryShipFee> ships = null;
        try {
            ships = mCountryShipFeeOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ships;
    }

    /** 通过国家ID获取国家运费信息 */
    public CountryShipFee get(int countryId) {
        CountryShipFee shipFee = null;
        try {
            shipFee = mCountryShipFeeOpe.queryBuilder().where().idEq(countryId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return shipFee;
    }
}
