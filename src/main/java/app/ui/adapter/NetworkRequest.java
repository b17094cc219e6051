package app.ui.adapter;

/**
 * A request whose raw response is handed to a ResponseDispatcher.
 */
public class NetworkRequest {
}
