/*
 * One row of the ORMLite link table joining a CoinProductBean to a UserMedalShowBean, also passed
 * through Parceler. The two foreign fields store only the ids of the linked rows, in the columns
 * whose names the two constants hold for CoinProductMedalDao's queries.
 */
package com.obmevia.virgo.model.reward;

import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.parceler.Parcel;

@DatabaseTable
@Parcel
public class CoinProductMedal {
    public static final String USER_MEDAL_SHOW_BEAN_ID_FIELD_NAME = "UserMedalShowBean_id";
    public static final String COIN_PRODUCT_BEAN_ID_FIELD_NAME = "CoinProductBean_id";
    @DatabaseField(id = true)
    String id;
    @DatabaseField(foreign = true)
    UserMedalShowBean userMedalShowBean;
    @DatabaseField(foreign = true)
    CoinProductBean coinProductBean;
    CoinProductMedal() {
        //for parceler
    }

    /**
     * Builds the key from the product's pId and the medal's id, for example product 12 and medal 7
     * give "12_7", so the same pair always maps to the same row. Both arguments must be non-null.
     */
    public CoinProductMedal(CoinProductBean coinProductBean, UserMedalShowBean userMedalShowBean) {
        this.userMedalShowBean = userMedalShowBean;
        this.coinProductBean = coinProductBean;
        this.id = coinProductBean.getpId() + "_" + userMedalShowBean.getId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserMedalShowBean getUserMedalShowBean() {
        return userMedalShowBean;
    }

    public void setUserMedalShowBean(UserMedalShowBean userMedalShowBean) {
        this.userMedalShowBean = userMedalShowBean;
    }

    public CoinProductBean getCoinProductBean() {
        return coinProductBean;
    }

    public void setCoinProductBean(CoinProductBean coinProductBean) {
        this.coinProductBean = coinProductBean;
    }
}
