/*
 * Callback contract that reports whether an action succeeded or failed, on top of RequestView.
 */
package app.ui.adapter;

public interface ActionView extends RequestView {
    void onSuccess();
    void onFailure();
}
