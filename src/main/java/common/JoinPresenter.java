/*
 * Contract for joining a kol by its info or leaving by id.
 */
package common;

import com.obmevia.virgo.model.db.kol.KolInfo;

/**
 * Joins or leaves a kol's faction.
 */
public interface JoinPresenter {
    void joinKol(KolInfo kolInfo);

    void quitKol(int kolId);
}
