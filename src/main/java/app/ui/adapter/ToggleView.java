package app.ui.adapter;

/**
 * Collapses or expands everything, or only the item at position.
 */
public interface ToggleView {
    void collapse();
    void expand();
    void collapse(int position);
    void expand(int position);
}
