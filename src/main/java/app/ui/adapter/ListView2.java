package app.ui.adapter;

/**
 * Edits a list of strings; select and removeRange take a start index and a count.
 */
public interface ListView2 {
    void add(String item);
    void clear();
    void select(int index, int count);
    void removeRange(int index, int count);
}
