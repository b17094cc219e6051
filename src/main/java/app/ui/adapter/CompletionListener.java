/*
 * Callback type with one no-argument method, onCompletion, that returns nothing.
 */
package app.ui.adapter;

public interface CompletionListener {
	void onCompletion();
}
