/*
 * Result type shared by the friend and random PK start requests. It holds the inherited errCode
 * and errMsg plus a PKRecord that Gson fills from the reply's "pkRecord" key; that PKRecord stays
 * null when the key is absent.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.net.BaseResponse;

public class StartPKResponse extends BaseResponse {
    private PKRecord pkRecord;

    public PKRecord getPkRecord() {
        return pkRecord;
    }

    public void setPkRecord(PKRecord pkRecord) {
        this.pkRecord = pkRecord;
    }

    @Override
    public String toString() {
        return "StartPKResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", pkRecord=" + pkRecord +
                '}';
    }
}
