/*
 * Decodes the join reply: the BaseResponse fields plus the KolUserInfo found under the JSON key
 * "kolUser".
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.model.db.kol.KolUserInfo;
import com.obmevia.virgo.net.BaseResponse;

public class JoinKolResponse extends BaseResponse  {

  private KolUserInfo kolUser;

  public KolUserInfo getKolUser() {
    return kolUser;
  }

  public void setKolUser(KolUserInfo kolUser) {
    this.kolUser = kolUser;
  }

}
