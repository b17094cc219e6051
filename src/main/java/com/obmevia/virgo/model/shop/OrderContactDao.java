/*
 * Stores and reads OrderContact rows through an ORMLite Dao taken from the shared DatabaseHelper,
 * keyed by contactId. Each method catches SQLException and only prints it, so failed reads return
 * null. Unlike CountryShipFeeDao, saving a list here keeps any rows that are not in the list.
 */
package com.obmevia.virgo.model.shop;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/** 订单联系人信息访问层 */
public class OrderContactDao {
    private Context mContext;
    private DatabaseHelper mHelper;
    /** 数据库操作对象 */
    private Dao<OrderContact, Integer> mContactDaoOpe;

    public OrderContactDao(Context context) {
        this.mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mContactDaoOpe = mHelper.getDao(OrderContact.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 保存联系人 */
    public void save(OrderContact contact) {
        if (contact != null) {
            try {
                // Inserts when no row has this contactId, otherwise overwrites that row.
                mContactDaoOpe.createOrUpdate(contact);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** 删除对应记录的信息
     * @param id 联系人ID
     */
    public void delete(int id) {
        try {
            DeleteBuilder<OrderContact, Integer> deleteBuilder = mContactDaoOpe.deleteBuilder();
            // Matches on the contactId column, the table's id; an unknown id deletes nothing.
            deleteBuilder.where().eq("contactId", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 批量保存数据 */
    public void save(List<OrderContact> contacts) {
        // Each contact is saved on its own and failures are caught per contact, so the others are
        // still written; null entries are skipped by the single save.
        if (contacts != null) {
            for (OrderContact contact : contacts) {
                save(contact);
            }
        }
    }

    /** 获取所有联系人 */
    public List<OrderContact> getAll() {
        List<OrderContact> contacts = null;
        try {
            contacts = mContactDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /** 获取对应ID的联系人信息 */
    public OrderContact get(int id) {
        OrderContact contact = null;
        try {
            // queryForFirst gives null when no contact has this id.
            contact = mContactDaoOpe.queryBuilder().where().idEq(id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }

}
