/*
 * Reads and writes CoinProductBean rows and their medal links through ORMLite DAOs taken from the
 * shared DatabaseHelper. add stores a product, each of its medals and one CoinProductMedal link
 * per medal. queryForMainPopDialog later walks those links to pick one product to offer. Every
 * SQLException is printed and swallowed, so failures show up as null results or skipped writes
 * rather than exceptions.
 */
package com.obmevia.virgo.model.reward;

import android.content.Context;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class CoinProductBeanDao {
    private CoinProductMedalDao coinProductMedalDao;
    private Dao<UserMedalShowBean, Integer> mUserMedalShowBeanDao;
    private Dao<CoinProductBean, Integer> mCoinProductBeanDao;
    private Context                           mContext;
    private DatabaseHelper                    mHelper;


    /**
     * The context is only stored; the link DAO is built with the application instance instead. If
     * a getDao call throws, the DAO fields it and later calls would have set stay null.
     */
    public CoinProductBeanDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance();
            coinProductMedalDao = new CoinProductMedalDao(VirgoApp.getInstance());
            mUserMedalShowBeanDao = mHelper.getDao(UserMedalShowBean.class);
            mCoinProductBeanDao = mHelper.getDao(CoinProductBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts the product by pId. For each medal it inserts the medal only when its id is absent
     * and upserts a link whose id "pId_medalId" makes re-adding the same pair overwrite rather
     * than duplicate. A null or empty list stores only the product. No transaction wraps these
     * writes, so an SQLException midway keeps the rows written before it.
     */
    public void add(CoinProductBean coinProductBean) {
        try {
            mCoinProductBeanDao.createOrUpdate(coinProductBean);
            List<UserMedalShowBean> userMedalShowBeanList = coinProductBean.getUserMedalShowBeanList();
            if (userMedalShowBeanList != null && userMedalShowBeanList.size() > 0) {
                for (UserMedalShowBean bean :
                        userMedalShowBeanList) {
                    mUserMedalShowBeanDao.createIfNotExists(bean);
                    coinProductMedalDao.add(new CoinProductMedal(coinProductBean, bean));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has this id or the query fails.
     */
    public CoinProductBean queryForPID(int pId) {
        CoinProductBean productBean = null;
        try {
            QueryBuilder<CoinProductBean, Integer> queryBuilder = mCoinProductBeanDao.queryBuilder();
            productBean = queryBuilder.where().eq(CoinProductBean.ID_FIELD_NAME, pId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return productBean;
    }

    /**
     * 查询出符合条件的奖品
     *
     * @param coinCount 用户拥有的金币数
     */
    public CoinProductBean queryForMainPopDialog(int coinCount) {
        // Picks at most one product to show. needPop stays true only when every linked medal has
        // isObtain 1, which includes a product with no linked medals. The first candidate with
        // needPop true decides the result, and candidates with needPop false are skipped. Example:
        // with 500 coins and candidates costing 400 and 300, if the 400 product has an unobtained
        // medal it is skipped; if the 300 product qualifies but was the last one shown, the result
        // is null.
        try {
            // Candidates cost at most coinCount and are unbought, pickable and not sold out,
            // ordered by coinCount descending so the costliest affordable product is tried first.
            List<CoinProductBean> coinProductBeanList = mCoinProductBeanDao
                    .queryBuilder()
                    .orderBy("coinCount", false)
                    .where()
                    .le("coinCount", coinCount)
                    .and()
                    .eq("isAlreadyBuy", 0)
                    .and()
                    .eq("pickable", 1)
                    .and()
                    .eq("soldout", 0)
                    .query();
            if (coinProductBeanList != null && coinProductBeanList.size() > 0) {
                for (CoinProductBean productBean :
                        coinProductBeanList) {
                    if (productBean != null) {
                        boolean needPop = true;
                        List<UserMedalShowBean> userMedalShowBeanList = coinProductMedalDao.queryMedalsForCoinProduct(productBean);
                        if (userMedalShowBeanList != null && userMedalShowBeanList.size() > 0) {
                            for (UserMedalShowBean showBean : userMedalShowBeanList) {
                                needPop = needPop && showBean.getIsObtain() == 1;
                            }
                        }
                        // The returned pid is recorded in UserInfoCache so the same product is not
                        // returned by two calls in a row.
                        if (needPop && productBean.getpId() != UserInfoCache.getInstance().getLastPopRewardPid()) {
                            UserInfoCache.getInstance().setLastPopRewardPid(productBean.getpId());
                            return productBean;
                        } else if (needPop) {
                            return null;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
