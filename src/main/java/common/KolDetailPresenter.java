/*
 * Contract for loading one kol's detail page by kol id.
 */
package common;

/**
 * Loads one kol's detail page: info, the owner's month score, the score ratio and the top users.
 */
public interface KolDetailPresenter {
    void queryKolDetail(int kolId);
}
