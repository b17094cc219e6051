/*
 * Progress display controls that set the maximum and show or hide progress.
 */
package app.ui.adapter;

public interface ProgressView {
    void setProgress(int max);
    void showProgress();
    void hideProgress();
}
