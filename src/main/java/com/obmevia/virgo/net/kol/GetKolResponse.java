/*
 * Decodes the getById reply: the BaseResponse fields plus a single KolInfo read from the JSON key
 * "data".
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.net.BaseResponse;

public class GetKolResponse extends BaseResponse  {

    private KolInfo data;

    public KolInfo getData() {
        return data;
    }

    public void setData(KolInfo kolInfo) {
        this.data = kolInfo;
    }
}
