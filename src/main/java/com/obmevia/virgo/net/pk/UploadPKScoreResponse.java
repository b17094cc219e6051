/*
 * Reply type for the score upload: the inherited errCode and errMsg plus a PKRecord that Gson
 * fills from the reply's "pkRecord" key. The PKRecord stays null when that key is missing.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.net.BaseResponse;

/**
 * @Description: 上传成绩响应
 */
public class UploadPKScoreResponse extends BaseResponse {
    private PKRecord pkRecord; // PK记录

    public PKRecord getPkRecord() {
        return pkRecord;
    }

    public void setPkRecord(PKRecord pkRecord) {
        this.pkRecord = pkRecord;
    }

    @Override
    public String toString() {
        return "UploadPKScoreResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", pkRecord=" + pkRecord +
                '}';
    }
}
