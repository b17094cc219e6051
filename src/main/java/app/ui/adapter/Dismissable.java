/*
 * Single-method contract for objects that can be dismissed on request.
 */
package app.ui.adapter;

public interface Dismissable {
    void dismiss();
}
