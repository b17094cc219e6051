package app.ui.adapter;

/**
 * Marker Interface
 */
public interface Marker {
}
