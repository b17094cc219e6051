/*
 * Declares something that can be active, reset, given a listener and given a frame rectangle;
 * Listener declares no methods.
 */
package app.ui.adapter;

public interface HighlightHost {

    boolean isActive();
    void reset();
    void setListener(Listener listener);
    void setFrame(final float left, final float top, final float right, final float bottom);

    interface Listener {}
}
