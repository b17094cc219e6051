/*
 * Holds one coin-priced reward product, stored as a row of an ORMLite table and passed between
 * Android components through Parceler. pId is the primary key, kept in the column named by
 * ID_FIELD_NAME. The other annotated fields keep their field names as column names, and
 * CoinProductBeanDao's queries name them as strings. The medal list and buy info have no
 * DatabaseField, so they live only in memory and in parcels; product-to-medal links are stored
 * separately as CoinProductMedal rows.
 */
package com.obmevia.virgo.model.reward;

import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import org.parceler.Parcel;

@DatabaseTable
@Parcel
public class CoinProductBean {
    /**
     * Primary key stored in the column "id"; CoinProductMedal builds its link id from this value,
     * and the DAOs filter on it through ID_FIELD_NAME.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    int              pId;//商品
    @DatabaseField
    String           name;
    @DatabaseField
    String           imgUrl;
    @DatabaseField
    int              coinCount;
    @DatabaseField
    boolean          isLimitTime;//是否限时抢购
    @DatabaseField
    int              beginTimeByM;//开抢时间
    @DatabaseField
    int              endTimeByM;//结束时间
    @DatabaseField
    int              type;
    @DatabaseField
    int              listPower;//在列表中的权重
    @DatabaseField
    int              isAlreadyBuy;//是否已经购买
    @DatabaseField
    int              pickable;//是否可选:0 不可选 1 可选
    @DatabaseField
    int              soldout;//是否已经卖完 0 没卖完 1 卖完了
    @DatabaseField
    int              isRecommend;//是否推荐
    /**
     * Not a column; CoinProductBeanDao.add stores each element in its own table and links it to
     * this product with a CoinProductMedal row.
     */
    List<UserMedalShowBean> userMedalShowBeanList;
    CoinProductUserBuyInfo  coinProductUserBuyInfo;

    /**
     * ORMLite also needs a no-argument constructor to build beans from query rows.
     */
    CoinProductBean() {
        //for parceler
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getListPower() {
        return listPower;
    }

    public void setListPower(int listPower) {
        this.listPower = listPower;
    }

    public int getBeginTimeByM() {
        return beginTimeByM;
    }

    public void setBeginTimeByM(int beginTimeByM) {
        this.beginTimeByM = beginTimeByM;
    }

    public int getEndTimeByM() {
        return endTimeByM;
    }

    public void setEndTimeByM(int endTimeByM) {
        this.endTimeByM = endTimeByM;
    }

    public int getIsAlreadyBuy() {
        return isAlreadyBuy;
    }

    public void setIsAlreadyBuy(int isAlreadyBuy) {
        this.isAlreadyBuy = isAlreadyBuy;
    }

    public List<UserMedalShowBean> getUserMedalShowBeanList() {
        return userMedalShowBeanList;
    }

    public void setUserMedalShowBeanList(List<UserMedalShowBean> userMedalShowBeanList) {
        this.userMedalShowBeanList = userMedalShowBeanList;
    }

    public boolean isLimitTime() {
        return isLimitTime;
    }

    public void setLimitTime(boolean limitTime) {
        isLimitTime = limitTime;
    }

    public CoinProductUserBuyInfo getCoinProductUserBuyInfo() {
        return coinProductUserBuyInfo;
    }

    public void setCoinProductUserBuyInfo(CoinProductUserBuyInfo coinProductUserBuyInfo) {
        this.coinProductUserBuyInfo = coinProductUserBuyInfo;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getPickable() {
        return pickable;
    }

    public void setPickable(int pickable) {
        this.pickable = pickable;
    }

    public int getSoldout() {
        return soldout;
    }

    public void setSoldout(int soldout) {
        this.soldout = soldout;
    }

    /**
     * Column name of the primary key, shared by the annotation on pId and by the DAO queries.
     */
    public static final String ID_FIELD_NAME = "id";
}
