/*
 * Wraps the ORMLite Dao for PKRecord rows, taken from the shared DatabaseHelper singleton, with
 * insert-or-update, read-all and delete-all operations. Each method catches SQLException and
 * prints it instead of throwing. add reports failure as false, and getAllPkRecords reports it as
 * null.
 */
package com.obmevia.virgo.model.db.pk;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class PkRecordDao {
    private DatabaseHelper mHelper;
    /**
     * Stays null if getDao throws in the constructor.
     */
    private Dao<PKRecord, Integer> mPKRecordDaoOpe;
    private Context mContext;


    public PkRecordDao(Context context) {
        mContext = context;

        try {
            mHelper = DatabaseHelper.getInstance();
            mPKRecordDaoOpe = mHelper.getDao(PKRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(PKRecord record) {

        boolean flag = true;
        try {
            // createOrUpdate matches on the record's id, so an existing row is overwritten rather
            // than duplicated.
            mPKRecordDaoOpe.createOrUpdate(record);
        } catch (SQLException e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;
    }

    public List<PKRecord> getAllPkRecords() {
        List<PKRecord> records = null;

        try {
            records = mPKRecordDaoOpe.queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return records;
    }

    public void clearDB(){
        try {

            // A null list means the read failed, and an empty list means nothing to delete. Both
            // return early, so delete is only called with a non-empty list.
            List<PKRecord> recordList = getAllPkRecords();
            if(recordList == null || recordList.isEmpty()){
                return;
            }
            mPKRecordDaoOpe.delete(recordList) ;

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
