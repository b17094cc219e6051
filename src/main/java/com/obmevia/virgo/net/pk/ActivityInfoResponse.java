/*
 * Gson target for the PK basic-info reply: a list of PkActivityInfo plus bean, coin and PK
 * counters, beside the inherited errCode and errMsg. Gson matches JSON keys to field names
 * exactly, which is why the fields and their accessors keep the underscores. Renaming a field
 * changes which key it reads.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.model.db.pk.PkActivityInfo;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class ActivityInfoResponse extends BaseResponse {
    /**
     * Left null when the reply has no activities key, since Gson only assigns keys that are
     * present.
     */
    private List<PkActivityInfo> activities;
    /**
     * This and each other int counter stay 0 when their key is missing from the JSON.
     */
    private int bean_num;
    private int lock_bean;
    private int coin_num;
    private int lock_coin;

    private int total_pk;
    private int win_pk;

    public List<PkActivityInfo> getActivities() {
        return activities;
    }

    public void setActivities(List<PkActivityInfo> activities) {
        this.activities = activities;
    }

    public int getBean_num() {
        return bean_num;
    }

    public void setBean_num(int bean_num) {
        this.bean_num = bean_num;
    }

    public int getLock_bean() {
        return lock_bean;
    }

    public void setLock_bean(int lock_bean) {
        this.lock_bean = lock_bean;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(int coin_num) {
        this.coin_num = coin_num;
    }

    public int getLock_coin() {
        return lock_coin;
    }

    public void setLock_coin(int lock_coin) {
        this.lock_coin = lock_coin;
    }

    public int getTotal_pk() {
        return total_pk;
    }

    public void setTotal_pk(int total_pk) {
        this.total_pk = total_pk;
    }

    public int getWin_pk() {
        return win_pk;
    }

    public void setWin_pk(int win_pk) {
        this.win_pk = win_pk;
    }

    /**
     * Prints every field, and the list shows through each PkActivityInfo's own toString.
     */
    @Override
    public String toString() {
        return "ActivityInfoResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", bean_num=" + bean_num +
                ", lock_bean=" + lock_bean +
                ", coin_num=" + coin_num +
                ", lock_coin=" + lock_coin +
                ", total_pk=" + total_pk +
                ", win_pk=" + win_pk +
                ", activities=" + activities +
                '}';
    }
}
