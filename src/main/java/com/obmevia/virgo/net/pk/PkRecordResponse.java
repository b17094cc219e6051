/*
 * Gson target for the get_pk_info reply. The single PKRecord is read from the camel-case key
 * pkRecord and stays null when that key is absent.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.net.BaseResponse;

public class PkRecordResponse extends BaseResponse{
    private PKRecord pkRecord;

    public PKRecord getPkRecord() {
        return pkRecord;
    }

    public void setPkRecord(PKRecord pkRecord) {
        this.pkRecord = pkRecord;
    }

    @Override
    public String toString() {
        return "PkRecordResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", pkRecord=" + pkRecord +
                '}';
    }

}
