/*
 * Callback that receives a single KolInfo result, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.kol.KolInfo;

public interface KolView extends RequestView {
    void onGetKolInfo(KolInfo result);
}
