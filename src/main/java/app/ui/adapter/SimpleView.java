/*
 * Parameterless action callback on top of RequestView.
 */
package app.ui.adapter;

public interface SimpleView extends RequestView {
    void onSimpleAction();
}
