/*
 * Success and failure callbacks, the same pair as ActionView but without RequestView.
 */
package app.ui.adapter;

public interface LoadingView {
    void onSuccess();
    void onFailure();
}
