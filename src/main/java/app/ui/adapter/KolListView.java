/*
 * Callbacks for a KolInfo list, with a separate callback for the empty case.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.kol.KolInfo;

import java.util.List;

public interface KolListView extends RequestView {
    void onGetKolList(List<KolInfo> kolInfoList);
    void onEmptyKolList();
}
