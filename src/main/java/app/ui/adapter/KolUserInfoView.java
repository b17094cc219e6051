/*
 * Callback that delivers a KolInfo together with a KolUserInfo result in one call.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolUserInfo;

public interface KolUserInfoView extends RequestView {
    void onGetKolUserInfo(KolInfo kolInfo, KolUserInfo result);
}
