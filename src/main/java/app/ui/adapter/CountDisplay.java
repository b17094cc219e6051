package app.ui.adapter;

/**
 * Display that shows a count, resets, and toggles attention state.
 */
public interface CountDisplay {
    void setCount(int count);
    void reset();
    void setAttentionCount(boolean attention);
}
