/*
 * Refresh request on top of RequestView; Refreshable declares the same method without it.
 */
package app.ui.adapter;

public interface RefreshView extends RequestView {
    void refresh();
}
