package app.ui.adapter;

/**
 * Owner of a NetworkReceiver: the receiver hands each connectivity broadcast to this monitor's
 * listener.
 */
public class NetworkMonitor {
    public interface Listener {
        void onEvent(ConnectivityEvent event);
    }

    Listener listener;
}
