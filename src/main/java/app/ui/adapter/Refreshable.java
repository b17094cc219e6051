/*
 * Standalone refresh contract, unlike RefreshView, which also extends RequestView.
 */
package app.ui.adapter;

public interface Refreshable {
    void refresh();
}
