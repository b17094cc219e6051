package app.ui.adapter;

/**
 * Progress tracker interface
 */
public interface ProgressTracker {
    void start();

    void pause();

    void stop();

    /**
     * Returns the current state as an int whose values are set by implementations.
     */
    int getState();
}
