package app.ui.adapter;

public interface KolTabView extends RequestView {
    /**
     * onSelectTab takes a tab index.
     */
    void onSelectTab(int tab);
    void onKolQuit();
    void onJoinRefused();
}
