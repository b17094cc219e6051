/*
 * Load lifecycle callbacks for start, end, or an error that carries a message string.
 */
package app.ui.adapter;

public interface LoadView {
    void onLoadStart();
    void onLoadEnd();
    void onLoadError(String errorMsg);
}
