/*
 * Stores CoinProductMedal link rows and answers two lookups across them: medals for a product and
 * products for a medal. Each lookup builds an inner query that selects one link column filtered on
 * the other, then runs an IN query on the target table's id, so one SQL statement returns the
 * rows. SQLExceptions are printed and swallowed: writes are then skipped and lookups return null,
 * which callers must tell apart from an empty list.
 */
package com.obmevia.virgo.model.reward;

import android.content.Context;

import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class CoinProductMedalDao {
    private   Dao<CoinProductMedal, Integer> mCoinProductMedalDao;
    private   Dao<UserMedalShowBean, Integer> mUserMedalShowBeanDao;
    private   Dao<CoinProductBean, Integer>   mCoinProductBeanDao;
    private   Context                         mContext;
    private   DatabaseHelper                  mHelper;


    /**
     * The context is only stored. If a getDao call throws, the DAO fields it and later calls would
     * have set stay null.
     */
    public CoinProductMedalDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            mCoinProductMedalDao = mHelper.getDao(CoinProductMedal.class);
            mUserMedalShowBeanDao = mHelper.getDao(UserMedalShowBean.class);
            mCoinProductBeanDao = mHelper.getDao(CoinProductBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts by the link id, so adding the same product-medal pair again replaces that row.
     */
    public void add(CoinProductMedal coinProductMedal) {
        try {
            mCoinProductMedalDao.createOrUpdate(coinProductMedal);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the medals linked to this product, an empty list when none are linked, or null when
     * the query fails.
     */
    public List<UserMedalShowBean> queryMedalsForCoinProduct(CoinProductBean coinProductBean) {
        QueryBuilder<CoinProductMedal, Integer> coinProductMedalQueryBuilder = mCoinProductMedalDao.queryBuilder();
        // Only the medal column is selected because the IN clause below needs a single-column
        // subquery.
        coinProductMedalQueryBuilder.selectColumns(CoinProductMedal.USER_MEDAL_SHOW_BEAN_ID_FIELD_NAME);
        List<UserMedalShowBean> userMedalShowBeanList = null;
        try {
            // Passing the product object to eq compares the link's product column with the
            // product's id.
            coinProductMedalQueryBuilder.where().eq(CoinProductMedal.COIN_PRODUCT_BEAN_ID_FIELD_NAME, coinProductBean);
            QueryBuilder<UserMedalShowBean, Integer> userQueryBuilder = mUserMedalShowBeanDao.queryBuilder();
            // Matches the medal table's id column against the medal ids selected from the link
            // rows.
            userQueryBuilder.where().in("id", coinProductMedalQueryBuilder);
            PreparedQuery<UserMedalShowBean> preparedQuery = userQueryBuilder.prepare();
            userMedalShowBeanList = mUserMedalShowBeanDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userMedalShowBeanList;
    }

    /**
     * Returns products whose id appears in the product column of the link rows whose medal column
     * matches this medal. Returns null when the query fails.
     */
    public List<CoinProductBean> queryCoinProductForMedal(UserMedalShowBean userMedalShowBean) {
        QueryBuilder<CoinProductMedal, Integer> coinProductMedalQueryBuilder = mCoinProductMedalDao.queryBuilder();
        // Same construction as queryMedalsForCoinProduct with the two link columns swapped.
        coinProductMedalQueryBuilder.selectColumns(CoinProductMedal.COIN_PRODUCT_BEAN_ID_FIELD_NAME);
        List<CoinProductBean> productBeanList = null;
        try {
            coinProductMedalQueryBuilder.where().eq(CoinProductMedal.USER_MEDAL_SHOW_BEAN_ID_FIELD_NAME, userMedalShowBean);
            QueryBuilder<CoinProductBean, Integer> productQueryBuilder = mCoinProductBeanDao.queryBuilder();
            productQueryBuilder.where().in(CoinProductBean.ID_FIELD_NAME, coinProductMedalQueryBuilder);
            PreparedQuery<CoinProductBean> preparedQuery = productQueryBuilder.prepare();
            productBeanList = mCoinProductBeanDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return productBeanList;
    }
}
