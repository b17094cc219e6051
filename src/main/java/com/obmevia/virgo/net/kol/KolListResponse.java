/*
 * Shared reply for KOL list calls. Gson fills the list from the JSON key "data", which is the
 * field name, not from the getKolList accessor name.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class KolListResponse extends BaseResponse  {

    private List<KolInfo> data;

    public List<KolInfo> getKolList() {
        return data;
    }

    public void setKolList(List<KolInfo> kolList) {
        this.data = kolList;
    }
}
