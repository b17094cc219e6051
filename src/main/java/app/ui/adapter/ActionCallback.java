/*
 * Callback with a single no-argument action method.
 */
package app.ui.adapter;

public interface ActionCallback {
    void onAction();
}
