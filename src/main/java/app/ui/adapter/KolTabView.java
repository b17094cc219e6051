package app.ui.adapter;

public interface KolTabView extends RequestView {
    /**
     * onSelectTab takes a tab index; getStepIndex and hideLoading match LoadingView's methods
     * without extending it.
     */
    void onSelectTab(int tab);
    void getStepIndex();
    void hideLoading();
}
