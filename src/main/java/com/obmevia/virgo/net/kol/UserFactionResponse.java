/*
 * Gson target for the myFaction reply, which adds to the base response fields the KOL info and the
 * user's KOL membership; each stays null when the JSON omits it.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolUserInfo;
import com.obmevia.virgo.net.BaseResponse;

public class UserFactionResponse extends BaseResponse {
    private KolInfo kolInfo;
    private KolUserInfo kolUser;


    public KolInfo getKolInfo() {
        return kolInfo;
    }

    public void setKolInfo(KolInfo kolId) {
        this.kolInfo = kolId;
    }

    public KolUserInfo getKolUser() {
        return kolUser;
    }

    public void setKolUser(KolUserInfo kolUser) {
        this.kolUser = kolUser;
    }
}
