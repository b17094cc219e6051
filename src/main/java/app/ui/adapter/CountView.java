package app.ui.adapter;

/**
 * Shows a current count and, separately, a maximum count.
 */
public interface CountView {
    void setCount(int count);

    void setMaxCount(int count);
}
