/*
 * Declares no methods of its own and carries only what RequestView declares.
 */
package app.ui.adapter;

public interface EmptyView extends RequestView {
}
