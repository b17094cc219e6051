/*
 * Contract through which a coach list asks to join the chosen coach.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.kol.KolInfo;

/**
 * Makes a coach (kol) the user's coach.
 */
public interface KolPresenter {
    void selectKol(KolInfo kolInfo);
}
