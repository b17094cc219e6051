/*
 * Generic callback that hands back a result typed only as Object.
 */
package app.ui.adapter;

public interface ObjectCallback {
    void onResult(Object object);
}
