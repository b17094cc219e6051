/*
 * Gson target for the get_my_pklist reply. records holds the returned PKRecord entries, read from
 * the key records, and is null when the reply omits it.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class PkRecordListResponse extends BaseResponse {
    private List<PKRecord> records;

    public List<PKRecord> getRecords() {
        return records;
    }

    public void setRecords(List<PKRecord> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return "PkRecordListResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", records=" + records +
                '}';
    }
}
