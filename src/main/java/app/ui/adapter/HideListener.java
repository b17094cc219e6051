package app.ui.adapter;

/**
 * Notified when hiding starts and when it has finished.
 */
public interface HideListener {
    void onHidden();
    void onStartHide();
}
