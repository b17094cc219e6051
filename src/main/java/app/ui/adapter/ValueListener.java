package app.ui.adapter;

/**
 * Receives the new int value each time it changes.
 */
public interface ValueListener {
    void onValueChanged(int value);
}
