/*
 * Reads and writes Category rows through an ORMLite DAO fetched from DatabaseHelper at
 * construction. Writers upsert by id, and AddAfterCheckVersion skips rows whose stored version
 * already matches. The list and single-row readers return null on a SQLException, while
 * getSourceUrlList starts from an empty list and returns it if the query throws. Every exception
 * is printed rather than rethrown.
 */
package com.obmevia.virgo.model.db.training;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategoryDao {

    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<Category, Integer> mCategoryDaoOpe;

    public CategoryDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mCategoryDaoOpe = mHelper.getDao(Category.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //如果版本号不同或者分类未找到，则添加或更新分类并返回true，否则不做任何操作，返回false
    public boolean AddAfterCheckVersion(Category category) {
        try {
            Category categoryFromDB = mCategoryDaoOpe.queryForId(category.getId());
            // A missing row gives null here and falls to the write branch. Example: stored version
            // 3 and incoming 3 returns false and keeps the row even if other fields differ;
            // incoming 4 overwrites it and returns true.
            if (categoryFromDB != null && categoryFromDB.version == category.version) {
                return false;
            } else {
                mCategoryDaoOpe.createOrUpdate(category);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a SQLException, so a failure reports false.
        return false;
    }

    public List<Category> getCategoryList() {
        List<Category> categoryList = null;
        try {
            categoryList = mCategoryDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    public List<String> getSourceUrlList() {
        List<String> result = new ArrayList<>();
        try {
            // Raw SQL hands back each row as a String array holding the two columns in the order
            // selected.
            GenericRawResults<String[]> rawResults = mCategoryDaoOpe.queryRaw("select bg_uri,bg_select from category");
            for (String[] resultArray : rawResults) {
                // A row is skipped when either URL is null, so the list always has an even length,
                // with each row's bg_uri directly before its bg_select. Rows (a,b), (c,null) and
                // (d,e) give [a,b,d,e].
                if (resultArray == null || resultArray[0] == null
                        || resultArray[1] == null) {
                    continue;
                }
                result.add(resultArray[0]);
                result.add(resultArray[1]);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Category getCategory(int id) {
        Category category = null;
        try {
            category = mCategoryDaoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return category;
    }

    public void add(List<Category> categoryList) {
        if (categoryList != null) {
            try {
                // The loop sits inside the try, so one SQLException stops the remaining categories
                // while earlier writes stay stored; a null list does nothing.
                for (Category category : categoryList) {
                    mCategoryDaoOpe.createOrUpdate(category);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
