/*
 * Starts loading the detail of the product with the given id.
 */
package app.ui.adapter;

public interface ValueListener {
    void loadProductDetail(int id);
}
