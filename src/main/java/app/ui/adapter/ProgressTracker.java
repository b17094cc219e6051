package app.ui.adapter;

/**
 * Progress tracker interface
 */
public interface ProgressTracker {
    void onGuest();

    void onProfileComplete();

    void onProfileIncomplete();

    /**
     * Returns how long the splash shows, in milliseconds.
     */
    int getSplashMillis();
}
