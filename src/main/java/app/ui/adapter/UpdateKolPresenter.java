package app.ui.adapter;

/**
 * Saves the edited profile of a coach (kol).
 */
public interface UpdateKolPresenter {
    void updateKol(int kolId, String nickName, String desc, String remark);
}
