/*
 * Turns every broadcast it receives into a ConnectivityEvent for its NetworkMonitor's listener.
 * The intent is not read, and nothing happens while that listener is null.
 */
package app.ui.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkReceiver extends BroadcastReceiver {
    final NetworkMonitor owner;

    NetworkReceiver(NetworkMonitor monitor) {
        super();
        owner = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (owner.listener != null)
            owner.listener.onEvent(new ConnectivityEvent(this));
    }
}
