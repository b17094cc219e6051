/*
 * Delivers a UserMedalShowBean list along with the long userId it belongs to.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.medal.UserMedalShowBean;

import java.util.List;

public interface MedalView extends RequestView {
    void onGetUserMedals(long userId, List<UserMedalShowBean> list);
}
