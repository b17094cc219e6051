/*
 * Callbacks for a UserMedalShowBean list and for selecting a medal by its int id.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.medal.UserMedalShowBean;

import java.util.List;

public interface MedalListView extends RequestView {
    void onGetMedalList(List<UserMedalShowBean> list);
    void onSelectMedal(int medalId);
}
