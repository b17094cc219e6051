/*
 * Owns one receiver built with this monitor and a listener field that is package-visible, within
 * reach of NetworkReceiver in the same package. start sets the listener and registers for
 * connectivity broadcasts; stop unregisters.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Owner of a NetworkReceiver: the receiver hands each connectivity broadcast to this monitor's
 * listener.
 */
public class NetworkMonitor {
    public interface Listener {
        void onEvent(ConnectivityEvent event);
    }

    Listener listener;
    private final NetworkReceiver receiver = new NetworkReceiver(this);

    /** Registers the receiver for connectivity broadcasts and hands each one to the listener. */
    public void start(Context context, Listener listener) {
        // Set before registering, so a broadcast that arrives at once finds a listener.
        this.listener = listener;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop(Context context) {
        // Must follow start with the same context; Android throws IllegalArgumentException for a
        // receiver that is not registered.
        context.unregisterReceiver(receiver);
    }
}
